/*
 * Covers changing the password and the bound phone, reached from the settings screen after a
 * login. Checks the toasts, the stored phone and which credentials log in afterwards. Local checks
 * such as mismatched or short passwords toast at once, while the backend's answers are awaited.
 * Codes are read back with AccountTest.smsCode, which fails by timing out when no code reaches the
 * given number.
 */
package com.lorrezo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordPhoneTest extends AppTestBase {
    /**
     * A second number with no account, used as the phone to move to.
     */
    private static final String NEW = "13900000088";

    private <T extends Activity> T fromSetUp(int entry, Class<T> type) {
        // SetUpActivity is started directly rather than from the home screen, with the rider
        // already logged in.
        login();
        SetUpActivity setUp = start(SetUpActivity.class);
        click(setUp, entry);
        return next(setUp, type);
    }

    private void change(XiugaimimaActivity x, String old, String pw1, String pw2) {
        // The field with id xiugai_user_tel takes the old password here.
        type(x, R.id.xiugai_user_tel, old);
        type(x, R.id.xiugai_user_newPsw1, pw1);
        type(x, R.id.xiugai_user_newPsw2, pw2);
        clickText(x.getWindow().getDecorView(), "确认修改");
    }

    @Test // new password set, login works with it only
    public void changePassword() {
        XiugaimimaActivity x = fromSetUp(R.id.toChangeSec, XiugaimimaActivity.class);
        change(x, PASSWORD, "abc123", "abc123");
        waitForToast("修改成功");
        assertTrue(x.isFinishing());
        // The old password must now be refused by the backend.
        AccountTest.logIn(this, PHONE, PASSWORD);
        waitForToast("登录账户或密码错误");
        waitFor(AccountTest.logIn(this, PHONE, "abc123")::isFinishing);
    }

    @Test // passwords differ, too short, wrong old password
    public void changePasswordErrors() {
        XiugaimimaActivity x = fromSetUp(R.id.toChangeSec, XiugaimimaActivity.class);
        // The mismatch and short-password toasts are read right away, as both are refused before
        // any request.
        change(x, PASSWORD, "abc123", "abc124");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        change(x, PASSWORD, "abc", "abc");
        assertEquals("密码不能少于6位或者大于16位", ShadowToast.getTextOfLatestToast());
        // Only a wrong old password reaches the backend, and the stored password must stay as it
        // was.
        change(x, "wrong1", "abc123", "abc123");
        waitForToast("修改失败");
        assertEquals(PASSWORD, find("users", "1").get("pw").getAsString());
    }

    @Test // the code goes to the rider's own phone, a 182 number too
    public void changePasswordCode() {
        // Moves the seed rider to a 182 number in the backend data before logging in with it.
        find("users", "1").addProperty("tel", "18200000001");
        waitFor(AccountTest.logIn(this, "18200000001", PASSWORD)::isFinishing);
        XiugaimimaActivity x = start(XiugaimimaActivity.class);
        type(x, R.id.xiugai_user_tel, PASSWORD);
        click(x, R.id.xiugai_btn_get);
        // The test's only check is that smsCode times out unless a code reaches the 182 number;
        // the typed field holds the password, not a phone.
        AccountTest.smsCode(this, "18200000001");
    }

    @Test // code to the current phone, then code to the new one; login works with the new phone only
    public void changePhone() {
        SettingCNumberActivity current = fromSetUp(R.id.toChangePhoneNum, SettingCNumberActivity.class);
        type(current, R.id.edit_nputphonenumber, PHONE);
        click(current, R.id.btn_yan);
        type(current, R.id.edit_yanzhengma, AccountTest.smsCode(this, PHONE));
        clickText(current.getWindow().getDecorView(), "下一步");
        BangDingPNBActivity bind = next(current, BangDingPNBActivity.class);
        type(bind, R.id.edit_nputphonenumber, NEW);
        click(bind, R.id.btn_yan);
        type(bind, R.id.edit_yanzhengma, AccountTest.smsCode(this, NEW));
        click(bind, R.id.btn_cimit);
        waitForToast("修改成功");
        assertTrue(bind.isFinishing());
        // The stored phone follows the change under the key user_tel.
        assertEquals(NEW, stored("user_tel"));
        // PHONE is refused afterwards, while NEW logs in with the unchanged password.
        AccountTest.logIn(this, PHONE, PASSWORD);
        waitForToast("登录账户或密码错误");
        waitFor(AccountTest.logIn(this, NEW, PASSWORD)::isFinishing);
    }

    @Test // wrong code, no code asked for, or another number typed after it, on either screen; 16x and 19x numbers
    public void changePhoneWrongCode() {
        SettingCNumberActivity current = start(SettingCNumberActivity.class);
        type(current, R.id.edit_nputphonenumber, "16600000001");
        // A code typed with none requested opens no next screen; its toast is not checked.
        type(current, R.id.edit_yanzhengma, "0");
        clickText(current.getWindow().getDecorView(), "下一步");
        assertNull(shadowOf(current).getNextStartedActivity());
        // Clearing first keeps each toast assertion from reading a toast left by the step before.
        ShadowToast.reset();
        click(current, R.id.btn_yan);
        type(current, R.id.edit_yanzhengma, AccountTest.smsCode(this, "16600000001") + "0");
        clickText(current.getWindow().getDecorView(), "下一步");
        assertEquals("输入验证码不对", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(current).getNextStartedActivity());
        ShadowToast.reset();
        BangDingPNBActivity bind = start(BangDingPNBActivity.class);
        type(bind, R.id.edit_nputphonenumber, "19900000088");
        type(bind, R.id.edit_yanzhengma, "0");
        click(bind, R.id.btn_cimit);
        assertEquals("输入验证码不对", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(bind, R.id.btn_yan);
        type(bind, R.id.edit_yanzhengma, AccountTest.smsCode(this, "19900000088") + "0");
        click(bind, R.id.btn_cimit);
        assertEquals("输入验证码不对", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The right code for the 199 number, but typed with NEW, is refused: codes are tied to the
        // number they went to.
        type(bind, R.id.edit_nputphonenumber, NEW);
        type(bind, R.id.edit_yanzhengma, AccountTest.smsCode(this, "19900000088"));
        click(bind, R.id.btn_cimit);
        assertEquals("输入验证码不对", ShadowToast.getTextOfLatestToast());
    }
}
