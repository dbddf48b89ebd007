/*
 * Logs in, then reads the home screen's order tabs through their list adapters and drives them
 * with clicks and pull gestures. Each test checks both the rows shown and the backend's orders
 * table. The seed has fourteen orders, 1001 to 1014, listed highest number first in pages of ten.
 * state_aa is 10 after shipping and 50 after confirming payment, and the tests edit that field in
 * the backend data to reshape the lists. tab, pull and act are the shared moves, and texts
 * flattens visible text into one string for the row assertions.
 */
package com.lorrezo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTestBase {

    @Test // the five tabs and the four entries of the home screen
    public void homeShowsTabsAndEntries() {
        MineActivity home = login();
        ViewPager pager = home.findViewById(R.id.viewpager);
        String titles = "";
        for (int i = 0; i < 5; i++) titles += pager.getAdapter().getPageTitle(i) + " ";
        assertEquals("全部 未发货 已出库 已收货 已收款 ", titles);
        int[] ids = {R.id.mine_account, R.id.mine_ziliao, R.id.mine_xiaoxi, R.id.mine_setup};
        Class<?>[] to = {MineAccountActivity.class, GerenziliaoActivity.class, XiaoXiAcitivty.class, SetUpActivity.class};
        String labels = "";
        for (int i = 0; i < 4; i++) {
            labels += texts(home.findViewById(ids[i]));
            click(home, ids[i]);
            // peek leaves the intent in place for the wait; getNextStartedActivity then takes it,
            // so the next entry's wait sees only its own start.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(to[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("我的账户 认证资料 消息 设置 ", labels);
    }

    @Test // each tab lists its state; pull up pages, pull down reloads, an empty list shows the empty view
    public void tabsListOrdersAndPull() throws Exception {
        MineActivity home = login();
        ListView all = tab(home, 0);
        assertEquals(10, all.getAdapter().getCount());
        assertEquals("订单编号:00000001014 已收款 高筋面粉 ￥42.50 x2 删除订单 ", row(all, 0));
        View reused = all.getAdapter().getView(3, null, all); // the row view of 1011 (等待发货) shown again for 1010 (已评价)
        // Rebinding this row view for 1010 must leave its button with no click listener carried
        // over from 1011.
        assertFalse(all.getAdapter().getView(4, reused, all).findViewById(R.id.btn_cimit).hasOnClickListeners());
        ListView waiting = tab(home, 1);
        assertEquals("订单编号:00000001011 等待发货 东北大米 ￥59.00 x2 确认发货 |订单编号:00000001005 等待发货 全脂纯牛奶 ￥65.00 x2 确认发货 |"
                + "订单编号:00000001001 等待发货 东北大米 ￥59.00 x1 确认发货 |", rows(waiting));
        // A negative dy drags up from the last row, asking for the next page; the waiting tab's
        // three rows are all there is.
        pull(waiting, -100);
        waitForToast("没有最新数据了");
        ListAdapter shown = waiting.getAdapter();
        assertEquals("订单编号:00000001012 等待确认收货 压榨花生油 ￥89.90 x3 |订单编号:00000001006 等待确认收货 东北大米 ￥59.00 x3 |"
                + "订单编号:00000001002 等待确认收货 压榨花生油 ￥89.90 x2 |", rows(tab(home, 2)));
        tab(home, 1); // coming back reloads from page 1
        waitFor(() -> waiting.getAdapter() != shown);
        assertEquals(3, waiting.getAdapter().getCount());
        assertEquals("订单编号:00000001013 已收货 天然矿泉水 ￥36.00 x1 确认收款 |订单编号:00000001007 已收货 压榨花生油 ￥89.90 x1 确认收款 |"
                + "订单编号:00000001003 已收货 天然矿泉水 ￥36.00 x3 确认收款 |", rows(tab(home, 3)));
        ListView paid = tab(home, 4);
        assertEquals("订单编号:00000001014 已收款 高筋面粉 ￥42.50 x2 删除订单 |订单编号:00000001008 已收款 天然矿泉水 ￥36.00 x2 删除订单 |"
                + "订单编号:00000001004 已收款 高筋面粉 ￥42.50 x1 删除订单 |", rows(paid));
        for (JsonElement o : backend.data().getAsJsonArray("orders")) {
            // Turns every paid order into state 60, which the all tab later shows as 已评价, so
            // reloading the paid tab finds nothing.
            if (o.getAsJsonObject().get("state_aa").getAsString().equals("50")) o.getAsJsonObject().addProperty("state_aa", "60");
        }
        // Looked up two parents above the list.
        View empty = ((View) paid.getParent().getParent()).findViewById(R.id.fragment_all_all);
        assertEquals(View.GONE, empty.getVisibility());
        pull(paid, 100);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        tab(home, 0);
        pull(all, -100);
        // The second page adds 1004 down to 1001, making 14, so the last row is 1001.
        waitFor(() -> all.getAdapter().getCount() == 14);
        assertEquals("订单编号:00000001001 等待发货 东北大米 ￥59.00 x1 确认发货 ", row(all, 13));
        // The earlier no-more toast has the same text, so it is cleared before asking again.
        ShadowToast.reset();
        pull(all, -100);
        waitForToast("没有最新数据了");
        assertEquals(14, all.getAdapter().getCount());
        pull(all, 100);
        waitFor(() -> all.getAdapter().getCount() == 10);
        assertEquals("订单编号:00000001014 已评价 高筋面粉 ￥42.50 x2 已评价 ", row(all, 0));

        // All fourteen orders become paid, so the paid tab now has a second page to load.
        for (JsonElement o : backend.data().getAsJsonArray("orders")) o.getAsJsonObject().addProperty("state_aa", "50");
        pull(paid, 100);
        waitFor(() -> paid.getAdapter().getCount() == 10);
        pull(paid, -100);
        waitFor(() -> paid.getAdapter().getCount() == 14);
        assertTrue(paid.getFirstVisiblePosition() > 0); // the next page comes in below: the list keeps its place

        // A second home built outside the screens list, so this test destroys it itself.
        ActivityController<MineActivity> left = Robolectric.buildActivity(MineActivity.class).setup();
        ListView leftAll = tab(left.get(), 0);
        backend.stop(); // a failed reload ends the spinner and the dialog
        pull(all, 100);
        waitForToast("访问失败");
        assertEquals(View.GONE, ((ViewGroup) all.getParent()).getChildAt(0).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pull(leftAll, 100); // and a home left before its reply comes ignores the reply
        left.pause().stop().destroy();
        // Passes only if the late reply reaching the destroyed home throws nothing.
        settle();
    }

    @Test // the row buttons of the 全部 list and of the state tabs change the backend's order and drop the row; a refused one stays
    public void rowButtonsActOnOrders() {
        MineActivity home = login();
        ListView all = tab(home, 0);
        // Row 3 is 1011, waiting for shipment; shipping sets its state to 10 and removes the row.
        act(all, 3, "确认发货成功");
        assertEquals("10", state("1011"));
        act(all, 0, "删除成功");
        assertNull(find("orders", "1014"));
        // After the delete, row 0 is 1013, already received. Confirming payment sets it to 50, and
        // ten rows less three leaves 7.
        act(all, 0, "确认收款成功");
        assertEquals("50", state("1013"));
        assertEquals(7, all.getAdapter().getCount());
        assertEquals("订单编号:00000001012 等待确认收货 压榨花生油 ￥89.90 x3 ", row(all, 0));
        ListView waiting = tab(home, 1);
        // Row 0 here is 1005, since 1011 has already shipped, leaving only 1001.
        act(waiting, 0, "确认发货成功");
        assertEquals("10", state("1005"));
        assertEquals("订单编号:00000001001 等待发货 东北大米 ￥59.00 x1 确认发货 |", rows(waiting));
        ListView received = tab(home, 3);
        act(received, 0, "确认收款成功");
        assertEquals("50", state("1007"));
        assertEquals("订单编号:00000001003 已收货 天然矿泉水 ￥36.00 x3 确认收款 |", rows(received));
        ListView paid = tab(home, 4);
        // The paid tab starts with 1013, 1008, 1007 and 1004; deleting 1013 leaves three.
        act(paid, 0, "删除成功");
        assertNull(find("orders", "1013"));
        assertEquals(3, paid.getAdapter().getCount());
        backend.data().add("orders", new JsonArray()); // the backend refuses from here on: the rows stay, the failure shows
        // Cleared before each act because both failures show the same text.
        ShadowToast.reset();
        act(all, 6, "访问失败");
        ShadowToast.reset();
        act(waiting, 0, "访问失败");
        assertEquals("7 1", all.getAdapter().getCount() + " " + waiting.getAdapter().getCount());
    }

    @Test // tapping a row opens the order's detail, whose button ships, confirms payment or deletes
    public void detailShowsOrderAndActs() throws Exception {
        MineActivity home = login();
        ListView all = tab(home, 0);
        // Row 3 of the all list is 1011; detail waits until the order number is filled in.
        DistributionDetailActivity detail = detail(home, all, 3);
        assertEquals("订单详情 等待发货 收货人:   赵女士 13900000013 收货地址:   陕西省西安市雁塔区小寨东路26号 东北大米 10kg ￥59.00 x2 "
                + "   备注： 请提前电话联系 订单编号： 00000001011 下单时间： 2026-12-11 10:10 确认发货 ", screen(detail));
        click(detail, R.id.tv_btn);
        waitForToast("确认发货成功");
        assertEquals("10", state("1011"));
        // The detail reloads after the action, showing the new state and hiding the button.
        waitFor(() -> screen(detail).startsWith("订单详情 等待确认收货 收货人:"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_btn).getVisibility());
        // The detail's action does not reload the all list, so row 1 is still 1013 and row 0 still
        // 1014.
        DistributionDetailActivity received = detail(home, all, 1);
        assertEquals("已收货 确认收款", text(received, R.id.my_tv_dingdan) + " " + text(received, R.id.tv_btn));
        click(received, R.id.tv_btn);
        waitForToast("确认收款成功");
        assertEquals("50", state("1013"));
        DistributionDetailActivity paid = detail(home, all, 0);
        assertEquals("已收款 删除订单", text(paid, R.id.my_tv_dingdan) + " " + text(paid, R.id.tv_btn));
        click(paid, R.id.tv_btn);
        waitForToast("删除成功");
        assertNull(find("orders", "1014"));
        ListView again = tab(login(), 0); // a home built anew after a row was opened loads its list once
        settle();
        // Ten is one page of the thirteen orders left after 1014 was deleted.
        assertEquals(10, again.getAdapter().getCount());
    }

    private ListView tab(MineActivity home, int i) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        ListView lv = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.listview);
        // Waits until the list has an adapter, so callers never read an unbound list.
        waitFor(() -> lv.getAdapter() != null);
        return lv;
    }

    private void pull(ListView lv, float dy) {
        // Puts the list at the edge the drag starts from: the top for a pull down, the last row
        // for a pull up.
        lv.setSelection(dy > 0 ? 0 : lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View p = (View) lv.getParent();
        // Events go to the list's parent: down at y 150, then move and up at 150 + dy, for example
        // 250 for a pull down of 100.
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 150, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 150 + dy, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 150 + dy, 0));
    }

    private void act(ListView lv, int i, String toast) {
        // Builds a fresh row view with none to reuse, so its button is bound to row i's order.
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.btn_cimit).performClick();
        waitForToast(toast);
    }

    private DistributionDetailActivity detail(MineActivity home, ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        DistributionDetailActivity d = next(home, DistributionDetailActivity.class);
        waitFor(() -> !text(d, R.id.tv_dan).isEmpty());
        return d;
    }

    private void settle() throws InterruptedException { // lets replies still on their way come in
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String state(String id) {
        return find("orders", id).get("state_aa").getAsString();
    }

    private static String screen(Activity a) {
        return texts(a.findViewById(android.R.id.content));
    }

    private static String row(ListView lv, int i) {
        return texts(lv.getAdapter().getView(i, null, lv));
    }

    private static String rows(ListView lv) {
        String s = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) s += row(lv, i) + "|";
        return s;
    }

    private static String texts(View v) {
        // Hidden views add nothing, and neither does anything below them. A TextView, buttons
        // included, adds its text and a space. Other groups recurse depth first.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }
}
