/*
 * Robolectric tests for the settings and message screens reached from the logged-in home screen,
 * plus one test that calls GetPost directly. Each screen test logs in, taps an entry on
 * MineActivity and takes the activity it started. The checks then look at the views, at what the
 * backend holds, and at local storage. home is kept in a field so setUp() and messages() share one
 * home screen, and so logOut can check that it was closed.
 */
package com.lorrezo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.RequestParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class SettingsTest extends AppTestBase {
    private MineActivity home;

    private SetUpActivity setUp() {
        home = login();
        click(home, R.id.mine_setup);
        return next(home, SetUpActivity.class);
    }

    /**
     * home must already be set by login(). The started activity is polled for because it is not
     * queued at once after the tap.
     */
    private XiaoXiAcitivty messages() {
        click(home, R.id.mine_xiaoxi);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return next(home, XiaoXiAcitivty.class);
    }

    @Test // unread counts by kind; both kinds of message, newest first, undeleted only; unread ones are marked read
    public void messagesListedAndMarkedRead() {
        home = login();
        // Marking message 2 unread before the screen opens produces the expected per-kind counts
        // of 2 and 1.
        find("messages", "2").addProperty("is_read", "0");
        XiaoXiAcitivty x = messages();
        assertEquals("2 1", text(x, R.id.tv_num) + " " + text(x, R.id.tv_sum));
        click(x, R.id.rl_system);
        next(x, MessageCenterActivity.class);
        click(x, R.id.rl_dingdan);
        MessageCenterActivity m = next(x, MessageCenterActivity.class);
        ListView list = m.findViewById(R.id.listView);
        // The list's adapter appears only after the reply arrives, so rows are read once it is
        // set.
        waitFor(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.tv_type)).append(text(row, R.id.tv_time)).append(';');
        }
        // Each row contributes its type and then its time. The expected order is newest first
        // across both kinds.
        assertEquals("订单消息2026-12-14 16:20;系统消息2026-12-10 18:00;订单消息2026-12-01 09:05;系统消息2026-11-28 09:00;",
                rows.toString());
        // Opening the list marks its unread messages read on the backend asynchronously, so this
        // polls. Message 6 must still read 0 afterwards.
        waitFor(() -> "1".equals(find("messages", "2").get("is_read").getAsString())
                && "1".equals(find("messages", "3").get("is_read").getAsString())
                && "1".equals(find("messages", "4").get("is_read").getAsString()));
        assertEquals("0", find("messages", "6").get("is_read").getAsString());
        x = messages();
        // With nothing unread, both count views are empty, so "" + " " + "" gives a single space.
        assertEquals(" ", text(x, R.id.tv_num) + " " + text(x, R.id.tv_sum));
        // With the backend stopped, opening the message screen again must still start it even
        // though its request fails.
        backend.stop();
        messages();
    }

    @Test // version shown, update check completes, about screen opens
    public void versionUpdateCheckAndAbout() {
        SetUpActivity s = setUp();
        assertEquals("1.2.1", text(s.getWindow().getDecorView(), R.id.tv_banben));
        click(s, R.id.toNewVersion);
        // The update check shows a dialog, and the test requires it to close once the check
        // completes.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        waitFor(() -> !d.isShowing());
        click(s, R.id.ToAboutUs);
        AboutUsActivity a = next(s, AboutUsActivity.class);
        assertEquals("版本 1.2.1", text(a.getWindow().getDecorView(), R.id.tv_version));
        ArrayList<View> name = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(name, "配送端", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(name.isEmpty());
    }

    @Test // empty feedback refused; feedback reaches the backend
    public void feedback() {
        SetUpActivity s = setUp();
        click(s, R.id.toFanKui);
        FanKuiActivity f = next(s, FanKuiActivity.class);
        click(f, R.id.btn_cimit);
        waitForToast("内容不能为空");
        type(f, R.id.et_text, "希望增加夜间模式");
        click(f, R.id.btn_cimit);
        waitForToast("反馈成功");
        // The backend's feedback array must hold exactly this one entry, tied to user 1.
        assertEquals("[{\"uid\":\"1\",\"content\":\"希望增加夜间模式\"}]", backend.data().get("feedback").toString());
        assertTrue(f.isFinishing());
    }

    @Test // profile cleared, login shown, open screens closed
    public void logOut() {
        SetUpActivity s = setUp();
        click(s, R.id.quitLogin);
        // Runs everything queued on the main looper so the logout steps have finished before
        // storage and activities are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String k : new String[] {"user_id", "user_name", "user_tel", "phone", "company", "zfb"}) assertEquals("", stored(k));
        next(s, LoginActivity.class);
        assertTrue(s.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test // one GetPost, two requests at once: each reply reaches the callback of its own request
    public void getPostRepliesToEachCaller() {
        GetPost getPost = new GetPost();
        // The two routes answer differently, so a swapped reply would show. my_money returns four
        // rounded sums of user 1's money records, one per type 1 to 4. fankui_add gets no content
        // parameter, so the backend answers {"code":0}.
        String[] routes = {"PeiSong/my_money", "user/fankui_add"}, got = new String[2];
        RequestParams params = new RequestParams();
        params.put("uid", "1");
        for (int i = 0; i < 2; i++) {
            // k is a per-iteration copy of i, so each callback writes only its own slot.
            int k = i;
            getPost.Post("http://server.example/index.php/Api/" + routes[i], params, new AsyHttpCallBack() {
                public void onSuccess(String result) { got[k] = result; }
                public void onFail(String result) { got[k] = "fail"; }
            });
        }
        // Both posts are sent before either reply is awaited, so the two requests are in flight
        // together.
        waitFor(() -> got[0] != null && got[1] != null);
        assertTrue(got[0], got[0].contains("\"result\":[500,150,50,120]"));
        assertEquals("{\"code\":0}", got[1]);
    }
}
