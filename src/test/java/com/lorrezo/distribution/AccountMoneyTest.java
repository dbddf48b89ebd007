/*
 * UI tests of the account screens, run against the backend fixture from AppTestBase. Each test
 * logs in, taps the home screen's account entry, and follows the activities started from there.
 * They check the four money totals, the record list's rows and order, and saving the zfb account,
 * both accepted and refused.
 */
package com.lorrezo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class AccountMoneyTest extends AppTestBase {
    private MineAccountActivity account() {
        MineActivity home = login();
        click(home, R.id.mine_account);
        return next(home, MineAccountActivity.class);
    }

    @Test // the four sums of the rider's money records
    public void myAccountShowsSums() {
        MineAccountActivity a = account();
        // Waits until the stay label has text before reading all four labels.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.myaccoun_stay).length() > 0);
        View v = a.getWindow().getDecorView();
        assertEquals("￥500 ￥150 ￥50 ￥120", text(v, R.id.myaccoun_lreadysend) + " " + text(v, R.id.myaccoun_lreadyturn)
                + " " + text(v, R.id.myaccoun_lreadychange) + " " + text(v, R.id.myaccoun_stay));
    }

    @Test // only the rider's own records, newest first, with type label, sum and time
    public void moneyRecordListsOwnRecords() {
        MineAccountActivity a = account();
        click(a, R.id.integral_detail);
        PaymentActivity p = next(a, PaymentActivity.class);
        ListView list = p.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Six rows are expected, and the order checked below is the order the backend sends, since
        // PaymentActivity appends records without sorting.
        assertEquals(6, list.getAdapter().getCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(text(row, R.id.tv_type)).append(text(row, R.id.tv_money)).append(text(row, R.id.tv_time)).append(';');
        }
        // Each row joins the type label, the amount with its ￥ prefix and the timestamp with no
        // separator; a type of 4 shows 待结算, as in the first row.
        assertEquals("待结算￥402026-12-14 16:20;已发放￥2002026-12-11 10:00;已兑换￥502026-12-07 12:00;"
                + "已转出￥1502026-12-05 15:30;待结算￥802026-12-04 17:00;已发放￥3002026-12-01 10:00;", rows.toString());
    }

    @Test // the Alipay account is saved in the backend and stored
    public void bindAlipay() {
        BangDingActivity b = bangDing();
        type(b, R.id.et_zfb, "rider@pay.example");
        click(b, R.id.btn_cimt);
        waitForToast("修改成功");
        assertEquals("rider@pay.example", find("users", "1").get("zfb").getAsString());
        assertEquals("rider@pay.example", stored("zfb"));
        assertTrue(b.isFinishing());
    }

    @Test // empty account is refused; a backend refusal (unknown user) shows 修改失败 and stores nothing
    public void bindAlipayRefused() {
        BangDingActivity b = bangDing();
        // The first submit has an empty field, so it must be refused with a prompt and never reach
        // the backend.
        click(b, R.id.btn_cimt);
        waitForToast("请输入支付宝账户");
        // Removing user 1 from the fixture makes the backend refuse the second submission.
        backend.data().getAsJsonArray("users").remove(find("users", "1"));
        type(b, R.id.et_zfb, "rider@pay.example");
        click(b, R.id.btn_cimt);
        waitForToast("修改失败");
        // After the refusal nothing is stored locally and the screen stays open.
        assertEquals("", stored("zfb"));
        assertFalse(b.isFinishing());
    }

    private BangDingActivity bangDing() {
        MineAccountActivity a = account();
        click(a, R.id.bangding);
        return next(a, BangDingActivity.class);
    }
}
