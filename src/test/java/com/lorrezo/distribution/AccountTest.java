/*
 * Drives the login, registration and forgotten-password screens through their widgets and checks
 * the toasts, the stored profile and the backend's users table. Input refused before any request
 * is asserted right after the click. Answers that need the backend go through waitFor or
 * waitForToast. logIn and smsCode are static so that PasswordPhoneTest can reuse them.
 */
package com.lorrezo.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lorrezo.distribution.base.MyApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountTest extends AppTestBase {
    /**
     * Phone with no account in the seed data, so it can be registered and is refused by the
     * forgotten-password flow.
     */
    private static final String NEW = "19900000099"; // 16x, 17x and 19x numbers are valid too

    /**
     * Returns right after the click without waiting for the reply, so callers check a toast or
     * wait on isFinishing, which turns true once a login succeeds.
     */
    static LoginActivity logIn(AppTestBase t, String phone, String pw) {
        LoginActivity login = t.start(LoginActivity.class);
        t.type(login, R.id.login_username, phone);
        t.type(login, R.id.login_userpassword, pw);
        t.click(login, R.id.login_btn);
        return login;
    }

    static String smsCode(AppTestBase t, String phone) {
        // Matches the phone, then at least one non-digit, then six digits taken as group 1; if the
        // text held the phone, a colon and 482913, the code is 482913.
        Matcher m = Pattern.compile(phone + "\\D+(\\d{6})").matcher("");
        t.waitFor(() -> {
            // Holds the backend's monitor while reading the sms record, and resets the matcher on
            // fresh text each pass so find starts over; group(1) is read only after find returned
            // true.
            synchronized (t.backend) {
                return m.reset(t.backend.data().get("sms").toString()).find();
            }
        });
        return m.group(1);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test // the launcher, after MyApplication, shows the login screen
    public void launcherShowsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getApp());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the launcher intent itself, and isShown needs each control and all its
        // parents visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        for (int id : new int[] {R.id.login_username, R.id.login_userpassword, R.id.login_btn, R.id.login_regisiter}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test // login stores the profile and opens the home screen
    public void loginStoresProfile() {
        login();
        assertEquals("登陆成功", toast());
        assertEquals("1", stored("user_id"));
        assertEquals("张师傅", stored("user_name"));
        assertEquals(PHONE, stored("phone"));
        assertEquals("西安示例配送有限公司", stored("company"));
    }

    @Test // login's checks, wrong password, a refused connection and an error page
    public void loginErrors() throws Exception {
        // The first three cases are refused locally: the toast is there right after the click,
        // with no looper run.
        logIn(this, "", PASSWORD);
        assertEquals("电话号码不能为空", toast());
        logIn(this, "12345", PASSWORD);
        assertEquals("输入手机号不合法", toast());
        logIn(this, PHONE, "123");
        assertEquals("密码不能为空", toast());
        // A wrong password reaches the backend, so its toast only comes once the reply is handled.
        logIn(this, PHONE, "654321");
        waitForToast("登录账户或密码错误");
        backend.stop();
        assertFalse(logIn(this, PHONE, PASSWORD).isFinishing());
        waitForToast("请求网络失败");
        // A second server on a free port answers 200 with an HTML page; a length of 0 in
        // sendResponseHeaders sends the body chunked.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<html>502 Bad Gateway</html>".getBytes());
            ex.close();
        });
        page.start();
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        logIn(this, PHONE, PASSWORD);
        waitForToast("登录账户或密码错误");
        // The unreadable body must still end in the wrong-password toast and leave the latest
        // dialog closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.stop(0);
    }

    @Test // register with the SMS code, then log in
    public void registerThenLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_regisiter);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.edit_nputphonenumber, NEW);
        click(reg, R.id.register_getcode);
        type(reg, R.id.edit_yanzhengma, smsCode(this, NEW));
        type(reg, R.id.edit_nputnewpassword, "abc123");
        click(reg, R.id.btn_register);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        // The seed holds two users, so the new account gets id 3.
        assertEquals(NEW, find("users", "3").get("tel").getAsString());
        waitFor(logIn(this, NEW, "abc123")::isFinishing);
    }

    @Test // wrong code, short password, code sent to another phone, phone already registered
    public void registerErrors() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.edit_nputphonenumber, PHONE);
        click(reg, R.id.register_getcode);
        String code = smsCode(this, PHONE);
        type(reg, R.id.edit_yanzhengma, code + "0");
        click(reg, R.id.btn_register);
        assertEquals("验证码错误", toast());
        type(reg, R.id.edit_yanzhengma, code);
        type(reg, R.id.edit_nputnewpassword, "abc");
        click(reg, R.id.btn_register);
        assertEquals("密码不能少于6位或者大于16位", toast());
        type(reg, R.id.edit_nputnewpassword, "abc123");
        // The code went to PHONE, so switching the number to NEW makes even the right code fail.
        type(reg, R.id.edit_nputphonenumber, NEW);
        click(reg, R.id.btn_register);
        assertEquals("验证码错误", toast());
        // Back on PHONE every local check passes and the request goes out; the backend refuses a
        // known phone and the users stay two.
        type(reg, R.id.edit_nputphonenumber, PHONE);
        click(reg, R.id.btn_register);
        waitForToast("已注册过");
        assertEquals(2, backend.data().getAsJsonArray("users").size());
    }

    @Test // forgotten password set anew, login works with it
    public void forgetPassword() {
        LoginActivity login = start(LoginActivity.class);
        clickText(login.getWindow().getDecorView(), "忘记密码");
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.wang_phone, PHONE);
        click(forget, R.id.wang_getcode);
        type(forget, R.id.wang_code, smsCode(this, PHONE));
        type(forget, R.id.wang_newPsw, "abc123");
        click(forget, R.id.wang_ok);
        waitForToast("修改成功");
        assertTrue(forget.isFinishing());
        waitFor(logIn(this, PHONE, "abc123")::isFinishing);
    }

    @Test // unknown phone
    public void forgetPasswordUnknownPhone() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        // NEW has no account, yet its code is still sent and checked; only the backend's reply
        // refuses it.
        type(forget, R.id.wang_phone, NEW);
        click(forget, R.id.wang_getcode);
        type(forget, R.id.wang_code, smsCode(this, NEW));
        type(forget, R.id.wang_newPsw, "abc123");
        click(forget, R.id.wang_ok);
        waitForToast("该账户没有注册");
    }

    @Test // no code, another phone's code, a wrong code: refused; a failed request closes the dialog
    public void forgetPasswordErrors() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.wang_phone, PHONE);
        type(forget, R.id.wang_newPsw, "abc123");
        click(forget, R.id.wang_ok);
        assertEquals("验证码错误", toast());
        type(forget, R.id.wang_phone, NEW);
        click(forget, R.id.wang_getcode);
        String code = smsCode(this, NEW);
        for (String[] in : new String[][] {{PHONE, code}, {NEW, code + "0"}}) {
            // Both cases give the same toast text, so clearing first keeps the assertion from
            // passing on the previous toast.
            ShadowToast.reset();
            type(forget, R.id.wang_phone, in[0]);
            type(forget, R.id.wang_code, in[1]);
            click(forget, R.id.wang_ok);
            assertEquals("验证码错误", toast());
        }
        assertEquals(PASSWORD, find("users", "1").get("pw").getAsString());
        backend.stop();
        // The phone field still holds NEW from the loop's last pass, so this code checks out and
        // only the request can fail.
        type(forget, R.id.wang_code, code);
        click(forget, R.id.wang_ok);
        waitForToast("请求网络失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
