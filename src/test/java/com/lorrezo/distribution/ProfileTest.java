/*
 * Robolectric tests for the profile screen GerenziliaoActivity and the screens it opens. Each test
 * logs in, opens the profile from the home screen and changes values through the child screens. It
 * then checks that three places agree: the backend record of user 1 (read through find), the
 * locally stored value, and the profile views after the same activity is brought back to the
 * front. The controller is kept in a field so reshowProfile can cycle that same instance. Native
 * graphics mode makes bitmap pixels and JPEG compression real for the avatar and licence uploads.
 */
package com.lorrezo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {
    /**
     * Set by profile() and reused by reshowProfile(). It stays null until profile() has run, so
     * reshowProfile must only be called after it.
     */
    private ActivityController<GerenziliaoActivity> profile;

    /**
     * Asserts that the home screen asked to start GerenziliaoActivity. Robolectric only records
     * started activities, so the profile is built from the captured intent and set up through
     * resume.
     */
    private GerenziliaoActivity profile() {
        MineActivity home = login();
        click(home, R.id.mine_ziliao);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GerenziliaoActivity.class.getName(), intent.getComponent().getClassName());
        profile = Robolectric.buildActivity(GerenziliaoActivity.class, intent).setup();
        return profile.get();
    }

    private void reshowProfile() {
        // Running the same instance through pause, stop, restart, start and resume means later
        // assertions see what the screen shows when it returns to the front, not what onCreate
        // set.
        profile.pause().stop().restart().start().resume();
    }

    private String user(String key) {
        // Reads one field of user 1 as the backend holds it, so the key must exist in that record.
        return find("users", "1").get(key).getAsString();
    }

    private Bitmap picture() {
        // A small 40×30 solid red ARGB bitmap with real pixels. It can serve as crop result data
        // or be compressed to a JPEG file.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        return b;
    }

    /**
     * Asks the adapter for a fresh view at each position, so rows that are not on screen are found
     * too. Views built this way are not attached to the ListView, so performClick on the returned
     * TextView reaches only a listener set on that view, not the list's item click listener. An
     * absent name fails with that name as the message.
     */
    private View row(Activity a, int list, String name) {
        ListView lv = a.findViewById(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_text);
            if (name.equals(t.getText().toString())) return t;
        }
        throw new AssertionError(name);
    }

    @Test // stored profile shown; avatar via pick + crop, licence via PhotoUtil album, both uploaded and saved
    public void profileShowsAndUploadsAvatarAndLicence() throws Exception {
        // Added before the profile opens, so the tv_quyu check below has a stored region to
        // compare against.
        find("users", "1").addProperty("region_address", "陕西省:西安市");
        GerenziliaoActivity p = profile();
        assertEquals("张师傅", text(p, R.id.nichengTV));
        assertEquals(PHONE, text(p, R.id.lianxidianhuaTV));
        assertEquals("否", text(p, R.id.ifguadiao));
        assertEquals("西安示例配送有限公司", text(p, R.id.gonsiname));
        assertEquals("雁塔区科技路12号", text(p, R.id.gongsidizhi));
        assertEquals("陕西省:西安市", text(p, R.id.tv_quyu));

        // Robolectric records started activities instead of running them, so the test answers each
        // request itself with receiveResult. First comes a content URI for the album pick, then a
        // crop result carrying the bitmap under the extra "data".
        click(p, R.id.gerenxinxi_vip);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        // The upload finishes asynchronously, so the backend is polled until pic is filled. The
        // backend names uploads by count, so upload1.jpg means this was the first image it
        // accepted in the run.
        waitFor(() -> !user("pic").isEmpty());
        assertEquals("/Uploads/upload1.jpg", user("pic"));
        assertEquals(user("pic"), stored("pic"));

        File jpeg = new File(p.getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(p, R.id.iv_img);
        // Picks the item at index 1 of the chooser dialog, and the test answers that choice as an
        // album pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        waitFor(() -> !user("license").isEmpty());
        // upload2 because the avatar already took upload1 in this same test: the name is upload
        // plus the number of stored uploads plus one.
        assertEquals("/Uploads/upload2.jpg", user("license"));
        assertEquals(user("license"), stored("license"));
        waitForToast("上传成功");
    }

    /**
     * Shared flow for the single-field editors: open the row, replace the text in
     * xiugai_editt_name, tap the title bar's right button, and wait until the editor finishes.
     */
    private void edit(GerenziliaoActivity p, int rowId, Class<? extends Activity> type, String value) {
        click(p, rowId);
        Activity a = next(p, type);
        type(a, R.id.xiugai_editt_name, value);
        click(a, R.id.title_right);
        // Waiting for the editor to finish before returning keeps the edits in order, so each one
        // starts again from the profile screen.
        waitFor(a::isFinishing);
    }

    @Test // nickname, phone, company and address saved to the backend, stored and shown again
    public void editsProfileFields() {
        GerenziliaoActivity p = profile();
        // The nickname is edited by hand rather than through edit(). That way the test can first
        // check that the editor opens filled with the current name, and then wait for its toast.
        click(p, R.id.rl_nichengTV);
        XiugainichengActivity nick = next(p, XiugainichengActivity.class);
        assertEquals("张师傅", text(nick, R.id.xiugai_editt_name));
        type(nick, R.id.xiugai_editt_name, "王师傅");
        click(nick, R.id.title_right);
        waitFor(nick::isFinishing);
        waitForToast("修改成功");
        edit(p, R.id.rl_lianxidianhuaTV, LianxidianhuaActivity.class, "13911112222");
        edit(p, R.id.rl_gonsiname, GongSiNameActivity.class, "城西配送站");
        edit(p, R.id.rl_gongsidizhi, GongSiDizhiActivtiy.class, "莲湖区北大街1号");
        assertEquals("王师傅", user("name"));
        assertEquals("13911112222", user("phone"));
        assertEquals("城西配送站", user("company"));
        assertEquals("莲湖区北大街1号", user("address"));
        // Locally the nickname is kept under user_name. Phone and company are checked only on the
        // backend and on screen.
        assertEquals("王师傅", stored("user_name"));
        assertEquals("莲湖区北大街1号", stored("address"));
        reshowProfile();
        assertEquals("王师傅", text(p, R.id.nichengTV));
        assertEquals("13911112222", text(p, R.id.lianxidianhuaTV));
        assertEquals("城西配送站", text(p, R.id.gonsiname));
        assertEquals("莲湖区北大街1号", text(p, R.id.gongsidizhi));
    }

    @Test // opening posts nothing and stays; yes posts is_gk 1, no posts 0
    public void guaKaoPostsOnlyTheUsersChoice() {
        GerenziliaoActivity p = profile();
        // Captured before the yes/no screen opens. If opening it showed a dialog, getLatestDialog
        // would return a different one, and assertSame would fail.
        Dialog before = ShadowDialog.getLatestDialog();
        click(p, R.id.rl_ifguadiao);
        IfGuaDiaoActivity g = next(p, IfGuaDiaoActivity.class);
        assertSame(before, ShadowDialog.getLatestDialog());
        // The profile showed 否 earlier, so the screen opens with no checked. Tapping a radio
        // button is itself the choice and closes the screen without a confirm step.
        assertTrue(((RadioButton) g.findViewById(R.id.no)).isChecked());
        click(g, R.id.yes);
        waitFor(g::isFinishing);
        // Both the backend and the local copy hold is_gk as the strings 1 and 0.
        assertEquals("1", user("is_gk"));
        assertEquals("1", stored("is_gk"));
        reshowProfile();
        assertEquals("是", text(p, R.id.ifguadiao));

        click(p, R.id.rl_ifguadiao);
        g = next(p, IfGuaDiaoActivity.class);
        // The second round starts from the saved yes, which checks that the screen reflects the
        // current value before switching back.
        assertTrue(((RadioButton) g.findViewById(R.id.yes)).isChecked());
        click(g, R.id.no);
        waitFor(g::isFinishing);
        assertEquals("0", user("is_gk"));
        assertEquals("0", stored("is_gk"));
    }

    @Test // province then cities from tes.txt; none checked refused; recycled rows show their own city; checked cities saved and shown
    public void choosesResponsibleRegion() {
        GerenziliaoActivity p = profile();
        click(p, R.id.fuzhequyu);
        XuanzesuozaishengActivity sheng = next(p, XuanzesuozaishengActivity.class);
        row(sheng, R.id.suozaishengLV, "陕西省").performClick();
        // peek leaves the request queued, so the next() call that follows still finds it. The
        // request is kept so the city screen's result can later be delivered to the province
        // screen by hand.
        Intent request = shadowOf(sheng).peekNextStartedActivityForResult().intent;
        XuanzesuozaishiActivity shi = next(sheng, XuanzesuozaishiActivity.class);
        ListView cities = shi.findViewById(R.id.suozaishiLV);
        assertEquals(10, cities.getAdapter().getCount());
        // Confirming with no city checked gives a toast and leaves the screen open.
        click(shi, R.id.title_right);
        assertEquals("请选择市或区", ShadowToast.getTextOfLatestToast());
        // getChildAt counts visible rows, so child 0 is the first row shown and child 2 the third.
        // These clicks depend on the list not having been scrolled yet.
        cities.getChildAt(0).performClick(); // 西安市, on screen
        cities.getChildAt(2).performClick(); // 宝鸡市
        // Scrolling 200 pixels moves the first rows off screen, and ListView reuses their views
        // for cities further down. The loop then requires each visible box to be checked only when
        // it reads 宝鸡市, so a reused row must not keep 西安市's checked state. The assertion message
        // is the row's city name.
        cities.scrollListBy(200); // 西安市's row is recycled for another city
        for (int i = 0; i < cities.getChildCount(); i++) {
            CheckBox c = (CheckBox) cities.getChildAt(i);
            assertEquals(c.getText() + "", "宝鸡市".equals(c.getText() + ""), c.isChecked());
        }
        click(shi, R.id.title_right);
        waitFor(shi::isFinishing);
        assertEquals("610000,610100,610300", user("region_area"));
        // The address is the province, a colon, then the checked city names joined by commas in
        // list order, for example 陕西省:西安市,宝鸡市. Locally it is stored under dizhisss.
        assertEquals("陕西省:西安市,宝鸡市", user("region_address"));
        assertEquals("陕西省:西安市,宝鸡市", stored("dizhisss"));
        // The two activities were built separately, so Robolectric does not pass results between
        // them. The city screen's own result code and intent are handed to the province screen
        // here, which then shows the area after a 当前区域 prefix.
        shadowOf(sheng).receiveResult(request, shadowOf(shi).getResultCode(), shadowOf(shi).getResultIntent());
        assertEquals("当前区域:  陕西省:西安市,宝鸡市", text(sheng, R.id.tv_text));
        reshowProfile();
        assertEquals("陕西省:西安市,宝鸡市", text(p, R.id.tv_quyu));
    }
}
