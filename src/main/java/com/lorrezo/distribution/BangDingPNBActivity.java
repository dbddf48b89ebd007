/*
 * Changes the user's phone number after an SMS check. Requesting a code validates the typed
 * number, draws a six-digit random code and records in sendstr which number it was for. It then
 * starts a 60-second countdown on the button and sends the code from a background thread.
 * Submitting re-validates the number and accepts only if the typed code equals random and the
 * number is unchanged since sending. It then posts the new number with the stored user_id and
 * saves it under "user_tel" on success. The timer fields and limitSeconds are shared between the
 * timer thread and the main-thread handlers.
 */
package com.lorrezo.distribution;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.MD5Utils;
import com.lorrezo.distribution.utils.NetUtils;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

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

/**
 * 修改手机号码
 */
public class BangDingPNBActivity extends AppCompatActivity{
    private EditText  edit_yanzhengma;
    private ImageView iv_finish;
    private Button mRegister_getcode;
    private Button btn_cimit;
    private Context context;
    private EditText edit_nputphonenumber;
    /**
     * Set by isNullRegPhone on every validation, so it holds the latest trimmed input. The SMS
     * thread and the submit check both read it.
     */
    private String userstr;
    /**
     * The number the last code was sent to. It stays null until a code is requested, which makes
     * the submit check fail.
     */
    private String sendstr;
    private int random;
    private int limitSeconds = 60;
    private TimerTask mTimerTask;
    private Timer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_bang_ding_pnb);
        edit_yanzhengma = (EditText) findViewById(R.id.edit_yanzhengma);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRegister_getcode = (Button)findViewById(R.id.btn_yan);
        mRegister_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSend = validatePhone();
                if (isSend) {
                    sendValidateCode();
                }
            }
        });
        edit_nputphonenumber = (EditText) findViewById(R.id.edit_nputphonenumber);
        btn_cimit = (Button) findViewById(R.id.btn_cimit);
        btn_cimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validatePhone()){
                String str = edit_yanzhengma.getText().toString().trim();
                // Three things must hold: a non-empty code, the same number the code was sent to,
                // and a match with random as text. Example: code 550000 is sent to 13812345678.
                // Typing 550000 after editing the number to 13812345679 fails, because userstr no
                // longer equals sendstr.
                if (!str.equals("") && userstr.equals(sendstr) && str.equals(random + "")) {
                    // Stops the countdown once the code is accepted and before the request, so the
                    // button text stops updating.
                    stopTimer();
                    GetPost getPost = new GetPost();
                    RequestParams params = new RequestParams();
                    params.put("user_id", (String) SPUtil.get(context, "user_id",""));
                    params.put("tel", userstr);
                    getPost.Post("http://api.example/index.php/Api/User/modifyUserInfo", params, new AsyHttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                if (1 == code) {
                                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                                    SPUtil.put(context, "user_tel", userstr);
                                    finish();
                                } else {
                                    Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON with an int "code" is only logged, and
                                // no toast is shown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(context, "输入验证码不对", Toast.LENGTH_SHORT).show();
                }
            }
        }

        });
    }
    /**
     * The checks run in order, and the first failure shows a toast and focuses the field.
     * isNullRegPhone must run first because it refreshes userstr, which matchPhone reads.
     */
    private boolean validatePhone() {
        if(isNullRegPhone()){
            Toast.makeText(this,"请输入手机号码",Toast.LENGTH_SHORT).show();
            edit_nputphonenumber.requestFocus();
        }else if(!isTelValid(edit_nputphonenumber.getText().toString().trim())){
            Toast.makeText(this,"无效的手机号码，请重新输入",Toast.LENGTH_SHORT).show();
            edit_nputphonenumber.requestFocus();
        }else if(!matchPhone()){
            Toast.makeText(this,"无效的手机号码，请重新输入",Toast.LENGTH_SHORT).show();
            edit_nputphonenumber.requestFocus();
        }else{
            return true;
        }
        return false;
    }

    private boolean isTelValid(String tel) {
        // Accepts an optional leading 0, then 1 followed by a digit from 3 to 9, then nine digits.
        // So 13812345678 matches and 12812345678 does not.
        Pattern p = Pattern.compile("0?(13|14|15|16|17|18|19)[0-9]{9}");
        Matcher matcher = p.matcher(tel);
        return matcher.matches();
    }
    private boolean isNullRegPhone() {
        // Stores the trimmed number into userstr as a side effect, so every later check and the
        // request use this value.
        userstr = edit_nputphonenumber.getText().toString().trim();
        if(userstr == null || userstr.length()<=0){
            return true;
        }
        return false;
    }
    private boolean matchPhone() {
        // Requires exactly 11 digits, or a plus sign with at least three digits. A 12-digit form
        // with a leading 0 passes isTelValid but fails here, so only 11-digit numbers get through
        // both.
        Pattern pattern = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
        Matcher matcher = pattern.matcher(userstr);
        return matcher.matches();
    }
    private void sendValidateCode() {
        boolean isConnected = NetUtils.isNetworkConnected(this);
        // 六位验证码：100000 ~ 999999
        random = (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000);
        // The code and target are recorded even when the network check fails. A later submit
        // therefore compares against this new code although no SMS went out.
        sendstr = userstr;
        if(!isConnected){
            Toast.makeText(this,"网络不可用",Toast.LENGTH_SHORT).show();
        }else{
            startTimer();
            mRegister_getcode.setEnabled(false);
            new Thread(runnable).start();
        }
    }
    private void startTimer() {
        // An existing timer and task are reused if present. stopTimer nulls both, so the next
        // start builds fresh ones.
        if(mTimer == null){
            mTimer = new Timer();
        }

        limitSeconds = 60;

        if(mTimerTask == null){
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. The UI change is posted to the main-thread handler
                    // because views must not be touched from this thread.
                    limitSeconds --;
                    limitSendValidateCodeHandler.sendEmptyMessage(0);
                }
            };
        }

        // The first tick runs at once and then every second. The button shows 59 immediately and
        // reaches 0 on the 60th tick, 59 seconds later.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void stopTimer() {
        if (mTimer != null) {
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
        // Stops the timer so no more ticks post to the handler after the activity is gone.
        stopTimer();
    }
    Handler limitSendValidateCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At zero the countdown ends and the button is re-enabled with resend text. Otherwise
            // it shows the remaining seconds.
            if(limitSeconds == 0){
                stopTimer();
                mRegister_getcode.setEnabled(true);
                mRegister_getcode.setText("重新发送");
            }else{
                mRegister_getcode.setText("剩余("+limitSeconds+")");
            }
        }
    };
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The SMS thread sends its last parsed reply line as text. A value of 0 only prints a
            // line to standard output, and other values are ignored.
            String val = msg.getData().getString("value");
            int vals = Integer.valueOf(val);
            if(vals==0){
                System.out.println("发送成功");
            }
        }
    };
    /**
     * 通过短信接口发送验证码
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            String username = "YOUR_SMS_USER";
            String pass = MD5Utils.md5("YOUR_SMS_PASSWORD");
            String phone = userstr;
            Log.d("number",phone);
            try {
                // The message text is URL-encoded so it can go in the query string with the code
                // embedded.
                String content = URLEncoder.encode("【示例平台】您申请注册的验证码为:" + random + "（如非本人操作请忽略，本条免费）");
                URL url = new URL("http://www.cocsms.com/sms?u="+username+"&p="+pass+"&m="+phone+"&c="+content);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String msg = "";
                int resuls = 0;
                // Each reply line is parsed as an int and only the last one is kept. A non-numeric
                // line throws, so no handler message is sent.
                while ((msg = br.readLine()) != null) {
                    resuls = Integer.valueOf(msg);
                }
                br.close();
                Message message=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("value",resuls+"");
                message.setData(bundle);
                handler.sendMessage(message);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
