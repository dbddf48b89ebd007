/*
 * Resets a user's password after checking their phone by SMS code. Pressing the get-code button
 * validates the phone number and picks a six-digit code. It then starts a 60-second countdown that
 * disables the button and sends the code by SMS on a worker thread. Pressing confirm compares the
 * typed code and phone with the values stored at send time, then posts the phone and new password
 * to the server. The fields random, send_tel and limitSeconds carry state between the two button
 * presses and the timer.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.utils.MD5Utils;
import com.lorrezo.distribution.utils.NetUtils;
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

public class ForgetPasswordActivity extends BaseActivity {
	private EditText name, code, password;
	private Button btncode, ok;
	private String suser_tel, suser_psw, str_code2, userstr, suser_yanzhengma, send_tel;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private int random;
	private int limitSeconds = 60;

	/**
	 * Receives the SMS reply on the main thread; a value of 0 only logs success, and other values
	 * are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			int vals = Integer.valueOf(val);
			if (vals == 0) {
				System.out.println("发送成功");
			}
		}
	};

	/**
	 * Called on each timer tick. limitSeconds has already been decremented on the timer thread, so
	 * the first tick shows 59; at 0 the timer stops and the button is re-enabled.
	 */
	Handler limitSendValidateCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (limitSeconds == 0) {
				stopTimer();
				btncode.setEnabled(true);
				btncode.setText("重新发送");
			} else {
				btncode.setText("剩余(" + limitSeconds + ")");
			}
		}
	};

	/**
	 * Runs on a worker thread because network I/O cannot run on the main thread. Sends the code by
	 * a GET request carrying the account, hashed password, phone and URL-encoded text that holds
	 * random. Exceptions are only printed, and the countdown keeps running either way.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String username = "YOUR_SMS_USERNAME";
			String passs = MD5Utils.md5("YOUR_SMS_PASSWORD");
			String phone = suser_tel;
			Log.d("number", phone);

			try {
				String content = URLEncoder.encode("【示例应用】您申请注册的验证码为:" + random + "（如非本人操作请忽略，本条免费）");
				URL url = new URL(
						"http://www.cocsms.com/sms?u=" + username + "&p=" + passs + "&m=" + phone + "&c=" + content);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String str = null;
				int resuls = 0;
				// Each reply line overwrites resuls, so only the last line counts; with no lines,
				// 0 is posted.
				while ((str = reader.readLine()) != null) {
					resuls = Integer.valueOf(str);
				}
				reader.close();
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", "" + resuls);
				msg.setData(data);
				handler.sendMessage(msg);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both are nulled because a cancelled Timer cannot be scheduled again, so startTimer must
	 * create new ones. Called when the countdown ends and on destroy.
	 */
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
		stopTimer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wang_getcode:
			// suser_tel is the number the runnable sends the SMS to.
			suser_tel = name.getText().toString().trim();
			suser_psw = password.getText().toString().trim();
			if (validatePhone()) {
				sendValidateCode();
			}
			break;
		case R.id.wang_ok:
			init();
			break;
		default:
			break;
		}

	}

	@Override
	public int getLayout() {
		return R.layout.activity_wangjimima;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("忘记密码");
		setLeftBack();

	}

	@Override
	public void initView() {
		name = (EditText) findViewById(R.id.wang_phone);
		code = (EditText) findViewById(R.id.wang_code);
		password = (EditText) findViewById(R.id.wang_newPsw);
		btncode = (Button) findViewById(R.id.wang_getcode);
		ok = (Button) findViewById(R.id.wang_ok);
	}

	@Override
	public void setLisenter(){
		btncode.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * Checks run in order: empty field, a mobile-prefix pattern, then either 11 digits or "+" with
	 * three or more digits. For example, "013912345678" passes isTelValid through its optional
	 * leading 0, but it has 12 digits and so fails matchPhone.
	 */
	private boolean validatePhone() {
		boolean validateSuccess = false;
		if (isNullRegPhone()) {
			ShowToast("请输入手机号码");
			name.requestFocus();
		} else if (!isTelValid(name.getText().toString().trim())) {
			ShowToast("无效的手机号码，请重新输入");
			name.requestFocus();
		} else if (!matchPhone()) {
			ShowToast("无效的手机号码，请重新输入");
			name.requestFocus();
		} else
			validateSuccess = true;
		return validateSuccess;
	}

	// 验证手机号码
	private boolean isTelValid(String tel) {
		Pattern p = Pattern.compile("0?(13|14|15|16|17|18|19)[0-9]{9}");
		Matcher matcher = p.matcher(tel);
		return matcher.matches();

	}

	private boolean isNullRegPhone() {
		// Caches the text in userstr, which matchPhone reads, so this must run before matchPhone,
		// as validatePhone ensures.
		userstr = name.getText().toString().trim();
		if (null == userstr || userstr.length() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean matchPhone() {
		Pattern pattern = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
		Matcher matcher = pattern.matcher(userstr);
		return matcher.matches();
	}

	private void sendValidateCode() {
		boolean isConnected = NetUtils.isNetworkConnected(this);
		// six-digit code in 100000..999999
		random = 100000 + new SecureRandom().nextInt(900000);
		// random is replaced even when offline, so any code sent earlier stops matching in init.
		if (!isConnected) {
			ShowToast("网络不可用");
		} else {
			// Remembers the number the code went to, so init rejects the code if the phone field
			// was edited afterwards.
			send_tel = suser_tel;
			startTimer();
			btncode.setEnabled(false);
			new Thread(runnable).start();
		}
	}
	/**
	 * 开始计时器
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// Reset on every start. The first tick fires at once (delay 0), then every 1000 ms, so 0
		// is reached after 60 ticks.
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
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	private void init() {
		suser_yanzhengma = code.getText().toString().trim();
		// The typed text must equal the decimal form of random, and the phone field must still
		// equal send_tel. Before any send, send_tel is null and equals returns false.
		if (!String.valueOf(random).equals(suser_yanzhengma) || !name.getText().toString().trim().equals(send_tel)) {
			ShowToast("验证码错误");
			return;
		}
		dialoge.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_tel", name.getText().toString().trim());
		params.addBodyParameter("user_pwd", password.getText().toString().trim());
		params.addBodyParameter("role", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://distribution.example/index.php/Api/Public/forget", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("请求网络失败");
				dialoge.dismiss();
				arg0.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String jsonString = arg0.result;
				Log.i("test", jsonString);
				try {
					JSONObject json = new JSONObject(jsonString);
					int code = json.getInt("code");
					if (code == 1) {
						ShowToast("修改成功");
						finish();
					} else if (code == 4) {
						ShowToast("该账户没有注册");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialoge.dismiss();
			}

		});

	}
}
