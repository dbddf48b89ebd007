/*
 * Changes the account password and can also text a six-digit verification code to the phone number
 * stored under "user_tel" in preferences. The code path validates that stored number with two
 * patterns. It then sends the SMS over HTTP on a worker thread while a Timer-driven countdown
 * disables the button, with ticks relayed to the main thread by a Handler. btnSure checks the
 * network and the three password fields in turn, then posts user_id, old and new passwords to the
 * modifyPwd endpoint. It maps the returned JSON code to a toast and closes the screen on success.
 * The dialog, toast helper and context come from BaseActivity.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.utils.MD5Utils;
import com.lorrezo.distribution.utils.NetUtils;
import com.lorrezo.distribution.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaimimaActivity extends BaseActivity {
    /**
     * 原密码
     */
    private EditText user_jiu;
    /**
     * 新密码
     */
    private EditText user_newpwd1;
    /**
     * 确认密码
     */
    private EditText user_newpwd2;
    /**
     * 获取验证码
     */
    private Button btnhuoqyanzhengma;

    private String str_code2;
    /**
     * Phone number read from the stored "user_tel" preference by isNullRegPhone, not from an input
     * field; the send thread texts this number.
     */
    private String userstr;
    /**
     * Countdown seconds, decremented on the Timer thread and read on the main thread by
     * limitSendValidateCodeHandler.
     */
    private int limitSeconds = 60;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Code from the latest send attempt, 100000 to 999999, or 0 before any attempt.
     */
    private int random;

    /**
     * Gets the send thread's result on the main thread; "value" is the last integer line of the
     * SMS reply, and only 0 is logged as sent.
     */
    Handler handler = new Handler() {
        //重写handleMessage(Message msg)方法
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //得到msg中保存的Bundle
            String val = msg.getData().getString("value");
            int vals = Integer.valueOf(val);
            if (vals == 0) {
                System.out.println("发送成功");
            }
        }
    };

    /**
     * 更新获取验证码的倒计时
     */
    Handler limitSendValidateCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no initial delay and a 1000 ms period, the first tick shows 59 at once and the
            // 60th, about 59 seconds later, reaches 0, stops the timer and re-enables the button.
            if (limitSeconds == 0) {
                //停止计时器
                stopTimer();
                //更新按钮的状态和文字
                btnhuoqyanzhengma.setEnabled(true);
                btnhuoqyanzhengma.setText("重新发送");

            } else {
                btnhuoqyanzhengma.setText("(" + limitSeconds + ")剩余");
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_xiugaimima;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("修改密码");
        setLeftBack();
    }

    @Override
    public void initView() {
        user_jiu = (EditText) findViewById(R.id.xiugai_user_tel);
        user_newpwd1 = (EditText) findViewById(R.id.xiugai_user_newPsw1);
        user_newpwd2 = (EditText) findViewById(R.id.xiugai_user_newPsw2);
        btnhuoqyanzhengma = (Button) findViewById(R.id.xiugai_btn_get);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setLisenter() {

    }

    /**
     * 登录手机号为空判断
     *
     * @return
     */
    private boolean isNullRegPhone() {
        // Reads the stored number with an empty-string default, so a missing preference counts as
        // empty; it also fills userstr for the later pattern checks and the send thread.
        userstr = (String) SPUtil.get(mContext, "user_tel", "");
        if (userstr == null || userstr.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 手机号格式判断
     *
     * @return
     */
    private boolean matchPhone() {
        // Either exactly eleven digits, or a plus sign followed by at least three digits.
        Pattern pattern = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
        Matcher matcher = pattern.matcher(userstr);

        return matcher.matches();
    }

    /**
     * 验证登录手机号
     *
     * @return
     */
    private boolean validatePhone() {
        boolean isValid = false;
        // Order is empty, matchPhone, isTelValid; both patterns must pass, which leaves
        // eleven-digit numbers starting 13 to 19. Each failure toasts and moves focus to user_jiu.
        if (isNullRegPhone()) {
            ShowToast("请输入手机号码");
            user_jiu.requestFocus();
        } else {
            if (!matchPhone()) {
                ShowToast("无效的手机号码，请重新输入");
                user_jiu.requestFocus();
            } else {
                if (!isTelValid(userstr)) {
                    ShowToast("无效的手机号码，请重新输入");
                    user_jiu.requestFocus();
                } else {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    public void btnGetCode(View view) {
        if (validatePhone()) {
            sendValidateCode();
        }
    }

    /**
     * 停止获取验证码的倒计时
     */
    private void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, so both references are nulled and
            // startTimer creates new ones.
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so no countdown messages are posted after the screen is gone.
        stopTimer();
    }

    /**
     * 启动获取验证码的倒计时
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Reset on every start so a resend counts from 60 again.
        limitSeconds = 60;
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    limitSeconds--;
                    limitSendValidateCodeHandler.sendEmptyMessage(0);
                }
            };
        }
        // Runs at once and then every second on the Timer thread, which is why the UI update goes
        // through the Handler.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 发送验证码
     */
    private void sendValidateCode() {
        //检查网络
        boolean isConnected = NetUtils.isNetworkConnected(this);
        //获取验证码
        random = new SecureRandom().nextInt(900000) + 100000;
        // The code is regenerated before the network check, so even an offline click replaces the
        // previous code.
        if (!isConnected) {
            ShowToast("网络不可用");
        } else {
            startTimer();
            btnhuoqyanzhengma.setEnabled(false);
            //启动发送短信的子线程
            new Thread(runnable).start();
        }
    }

    /**
     * 发送验证码
     */
    Runnable runnable = new Runnable() {

        // Worker-thread send: builds a GET URL from the account name, the MD5 hash of the
        // interface password, the stored phone and the URL-encoded message, then reads the reply.
        public void run() {
            String httpUrl = "http://www.smsbao.com/sms?";
            String username = "YOUR_SMS_USER";// 用户名
            String pass = "YOUR_SMS_PASSWORD";// 密码为接口密码
            String passs = MD5Utils.md5(pass);
            String phone = userstr;
            Log.d("number", phone);
            Log.d("yanzhengma", "" + str_code2);
            String msg;
            msg = "【生E联】您申请注册的验证码为:" + random + "（如非本人操作请忽略，本条免费）";
            try {

                msg = URLEncoder.encode(msg);// 使用URLEncoder.encode对短信内容进行编码
                URL url = new URL(httpUrl + "u=" + username + "&p="
                        + passs + "&m=" + phone + "&c=" + msg);
                HttpURLConnection rulConnection = (HttpURLConnection) url
                        .openConnection();
                String inputline = "";
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        rulConnection.getInputStream()));
                int resuls = 0;
                // Each line overwrites resuls, so only the last one counts; a non-numeric line
                // throws NumberFormatException and nothing reaches the handler.
                while ((inputline = in.readLine()) != null) {
                    resuls = Integer.valueOf(inputline);
                }
                in.close();

                //创建一个Message
                Message msg1 = new Message();
                //向Message中传递数据
                Bundle data = new Bundle();
                data.putString("value", resuls + "");
                //将Bundle传递给msg
                msg1.setData(data);
                //执行发送
                handler.sendMessage(msg1);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    private boolean isTelValid(String tel) {
        // Optional leading 0, a prefix from 13 to 19, then nine digits: 13812345678 matches,
        // 12812345678 does not.
        String check = "0?(13|14|15|16|17|18|19)[0-9]{9}";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    //    修改密码
    public void btnSure(View view) {

        // Checks run in the order network, non-empty old password, new-password length, then
        // match; the first failing check shows its toast and nothing is sent.
        boolean isConnected = NetUtils.isNetworkConnected(this);
        if (!isConnected) {
            ShowToast("网络不可用");
        } else {
            if (TextUtils.isEmpty(user_jiu.getText().toString().trim())) {
                ShowToast("原密码不能为空");
            } else {
                    // Only the confirmation field's trimmed length is bounded, 6 to 16 inclusive;
                    // the equality check below then extends the bound to the first field, so 5 or
                    // 17 characters are rejected.
                    if (user_newpwd2.getText().toString().trim().length() < 6 ||
                            user_newpwd2.getText().toString().trim().length() > 16) {
                        ShowToast("密码不能少于6位或者大于16位");
                    } else {
                        if (!user_newpwd1.getText().toString().trim().equals(user_newpwd2.getText().toString().trim())) {
                            ShowToast("两次密码输入不一致");
                        } else {
                            // The progress dialog shown here is dismissed in both callbacks.
                            dialoge.show();
                            HttpUtils httpUtils = new HttpUtils();
                            RequestParams params = new RequestParams();
                            // user_id comes from preferences with an empty default, both passwords
                            // are sent trimmed, and role is always "1".
                            params.addBodyParameter("user_id", (String) SPUtil.get(mContext, "user_id", ""));
                            params.addBodyParameter("user_old_pwd", user_jiu.getText().toString().trim());
                            params.addBodyParameter("user_new_pwd", user_newpwd2.getText().toString().trim());
                            params.addBodyParameter("role", 1 + "");
                            httpUtils.send(HttpRequest.HttpMethod.POST, "http://distribution-api.example/index.php/Api/User/modifyPwd",
                                    params, new RequestCallBack<String>() {
                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            ShowToast("请求失败");
                                            dialoge.dismiss();
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // The raw response text is toasted before it is
                                            // parsed.
                                            String str = responseInfo.result;
                                            ShowToast(str);
                                            try {
                                                JSONObject jsonObject = new JSONObject(str);
                                                // Codes 1, 0, 2 and 4 each get a message; any other
                                                // code shows only the raw text, and only 1 closes
                                                // the screen.
                                                int code = jsonObject.getInt("code");
                                                if (1==code){
                                                    ShowToast("修改成功");
                                                    finish();
                                                }else if (code==0){
                                                    ShowToast("信息不完整");
                                                }else if (2==code){
                                                    ShowToast("修改失败");
                                                }else if (4==code){
                                                    ShowToast("用户不存在");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Also reached after a JSONException, since the catch
                                            // only prints, so the dialog is dismissed on every
                                            // successful response.
                                            dialoge.dismiss();
                                        }
                                    });

                        }
                    }
            }
        }
    }
}
