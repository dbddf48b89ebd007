/*
 * Lets the user type a phone number, checks it against two patterns, then texts a six-digit code
 * to it over HTTP on a worker thread while a 60-second countdown disables the button. On
 * confirmation, the typed code is compared with the generated one, and BangDingPNBActivity is
 * opened with that code. The fields are shared across threads: userstr is filled during validation
 * and read by the send thread, and random is set per send and read by both the send thread and
 * toBangDing. limitSeconds is decremented on the Timer thread and rendered on the main thread
 * through a Handler.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrezo.distribution.utils.MD5Utils;
import com.lorrezo.distribution.utils.NetUtils;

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

public class SettingCNumberActivity extends AppCompatActivity {

    private EditText edit_nputphonenumber;
    private EditText edit_yanzhengma;
    private String suser_tel = "";
    /**
     * Trimmed phone text, refreshed by isNullRegPhone during each validation and read by the send
     * thread, so the SMS goes to the number that passed the last check.
     */
    private String userstr = "";
    /**
     * Seconds left in the resend countdown, decremented on the Timer thread and read on the main
     * thread by limitSendValidateCodeHandler.
     */
    private int limitSeconds = 60;
    private Button mRegister_getcode;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Receives the send thread's result on the main thread; the Bundle's "value" is the last
     * integer line of the SMS reply, only 0 is logged as sent, and any other value is ignored.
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
            // Each tick posts here after decrementing; with no initial delay and a 1000 ms period,
            // the first tick shows 59 at once and the 60th, about 59 seconds later, reaches 0 and
            // re-enables the button.
            if (limitSeconds == 0) {
                //停止计时器
                stopTimer();
                //更新按钮的状态和文字
                mRegister_getcode.setEnabled(true);
                mRegister_getcode.setText("重新发送");

            } else {
                mRegister_getcode.setText("剩余(" + limitSeconds + ")");
            }
        }
    };
    /**
     * Code from the latest send attempt, 100000 to 999999; it stays 0 until the first attempt,
     * which toBangDing uses to reject confirmation before any code exists.
     */
    private int random;

    /**
     * 发送验证码
     */
    Runnable runnable = new Runnable() {

        // Runs on a worker thread: builds a GET URL from the account name, the MD5 hash of the
        // interface password, the phone and the URL-encoded message text, then reads the whole
        // reply.
        public void run() {
            String httpUrl = "http://www.cocsms.com/sms?";
            String username = "YOUR_SMS_USER";// 用户名
            String pass = "YOUR_SMS_PASSWORD";// 密码为接口密码
            String passs = MD5Utils.md5(pass);
            String phone = userstr;
            Log.d("number",phone);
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
                // Each line overwrites resuls, so only the last line counts; a non-numeric line
                // throws NumberFormatException and no message reaches the handler, while an empty
                // reply leaves 0.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_cnumber);


        edit_nputphonenumber = (EditText) findViewById(R.id.edit_nputphonenumber);
        edit_yanzhengma = (EditText) findViewById(R.id.edit_yanzhengma);
        mRegister_getcode = (Button) findViewById(R.id.btn_yan);

        mRegister_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation also refreshes userstr, which the send thread reads.
                if (validatePhone()) {
                    sendValidateCode();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendValidateCode() {
        //检查网络
        boolean isConnected = NetUtils.isNetworkConnected(SettingCNumberActivity.this);
        //获取六位验证码
        random = new SecureRandom().nextInt(900000) + 100000;
        // The code is regenerated before the network check, so even an offline click replaces the
        // earlier code and a previously sent one no longer matches in toBangDing.
        if (!isConnected) {
            Toast.makeText(SettingCNumberActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // The button stays disabled until the countdown handler sees 0.
            startTimer();
            mRegister_getcode.setEnabled(false);
            //启动发送短信的子线程
            new Thread(runnable).start();
        }
    }

    /**
     * 启动获取验证码的倒计时
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // Reset on each start so a resend counts from 60 again.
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
        // Fires immediately and then every second on the Timer's own thread, which is why the
        // button update goes through the Handler.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 停止获取验证码的倒计时
     */
    private void stopTimer() {
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, so both references are dropped and
            // startTimer builds fresh ones next time.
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
        // Stops the ticks so no countdown messages are posted after the screen is destroyed.
        stopTimer();
    }

    // 判断手机号码是否合理
    private boolean isTelValid(String tel) {
        // Optional leading 0, a prefix from 13 to 19, then nine digits: 13812345678 matches,
        // 12812345678 does not.
        String check = "0?(13|14|15|16|17|18|19)[0-9]{9}";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    /**
     * 验证输入框
     *
     * @return
     */
    private boolean validatePhone() {
        boolean isValid = false;
        // Checks run in the order empty, isTelValid, matchPhone; both patterns must pass, so
        // 013812345678 clears the first but fails the second, which needs exactly eleven digits or
        // a leading plus sign.
        if (isNullRegPhone()) {
            Toast.makeText(SettingCNumberActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            edit_nputphonenumber.requestFocus();
        } else {
            if (!isTelValid(edit_nputphonenumber.getText().toString().trim())) {
                Toast.makeText(SettingCNumberActivity.this, "无效的手机号码，请重新输入", Toast.LENGTH_SHORT).show();
                edit_nputphonenumber.requestFocus();
            } else {
                if (!matchPhone()) {
                    Toast.makeText(SettingCNumberActivity.this, "无效的手机号码，请重新输入", Toast.LENGTH_SHORT).show();
                    edit_nputphonenumber.requestFocus();
                } else {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * 输入框为空判断
     *
     * @return
     */
    private boolean isNullRegPhone() {
        // Side effect: stores the trimmed input in userstr for matchPhone and the send thread.
        userstr = edit_nputphonenumber.getText().toString().trim();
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

    public void finish(View view) {
        finish();
    }

    public void toBangDing(View view) {
        Intent intent = new Intent(SettingCNumberActivity.this, BangDingPNBActivity.class);
        String str = edit_yanzhengma.getText().toString().trim();
        // random == 0 means no code was generated yet; otherwise the trimmed input must equal the
        // code in decimal, e.g. "483920" for 483920.
        if (random == 0 || str.equals("") || !str.equals("" + random)) {
            Toast.makeText(SettingCNumberActivity.this, "输入验证码不对", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra("yzm", str);
        startActivity(intent);
        // The countdown stops once the next screen is launched; this activity itself is not
        // finished.
        stopTimer();
    }
}
