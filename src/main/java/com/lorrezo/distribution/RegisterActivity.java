/*
 * Drives sign-up: the user requests a six-digit code by text message, then submits phone number,
 * code and password to a registration endpoint. register_getcode validates the number, keeps the
 * number and a fresh random code in fields, starts a 60-second countdown that disables the request
 * button, and sends the message on a background thread. init later checks the typed code against
 * that stored code and the current number against the number the code went to. Only then does it
 * post the registration. The flow is ordered: init rejects everything until a code has been
 * requested, because suser_tel is only set in register_getcode.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.utils.LogUtil;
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

public class RegisterActivity extends BaseActivity {
	private EditText mEdit_nputphonenumber;
	private EditText mEdit_nputnewpassword;
	private Button mRegister_getcode;
	private Button mBtn_register;
	/**
	 * Holds the last code sent; it stays 0 until a code is requested, and each new request
	 * replaces it, so older codes stop matching.
	 */
	private int random;
	private EditText mEdit_yanzhengma;
	private String userstr;
	private TextView mTv_register;
	private String suser_tel;
	private String suser_yanzhengma;
	private EditText mRegister_Invitation;
	private String str_code2;
	private String suser_psw;

	@Override
	public int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {
		// 注册手机号
		mEdit_nputphonenumber = (EditText) findViewById(R.id.edit_nputphonenumber);
		// 获取验证码 按钮
		mRegister_getcode = (Button) findViewById(R.id.register_getcode);
		// 验证码输入框
		mEdit_yanzhengma = (EditText) findViewById(R.id.edit_yanzhengma);
		// 请输入新密码
		mEdit_nputnewpassword = (EditText) findViewById(R.id.edit_nputnewpassword);
		// 注册 按钮
		mBtn_register = (Button) findViewById(R.id.btn_register);
		// 已有账号登录
		mTv_register = (TextView) findViewById(R.id.tv_register);
		// 推荐码
		mRegister_Invitation = (EditText) findViewById(R.id.register_Invitation);
	}

	@Override
	public void setLisenter() {
		mBtn_register.setOnClickListener(this);
		mTv_register.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Only the register button and the existing-account text are routed here, as those are the
		// only views setLisenter attaches this listener to.
		switch (v.getId()) {
		case R.id.btn_register:// 注册 按钮
			init();
			break;
		case R.id.tv_register:
			finish();// 已有账号登录按钮

			break;
		}
	}

	public void toLogin(View view) {

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public void btnToLogin(View view) {

		Intent intent = new Intent(this, GerenziliaoActivity.class);
		startActivity(intent);
	}

	public void finish(View view) {
		finish();
	}

	public void register_getcode(View view) {
		// Captures the number the code will be sent to; init compares this saved value with the
		// field again, so editing the number after requesting a code makes the code check fail.
		suser_tel = mEdit_nputphonenumber.getText().toString().trim();
		suser_psw = mEdit_nputnewpassword.getText().toString().trim();
		if (validatePhone()) { // 验证手机号码
			// 如果手机号码验证通过 发送验证码
			sendValidateCode();
		}

	}

	/**
	 * 验证手机号码是否正确
	 */
	private boolean validatePhone() {
		// Passes only if both patterns match and the length is at most 11. For example,
		// "13812345678" passes. "013812345678" matches isTelValid but is 12 long and is rejected.
		// "+8613812345678" matches matchPhone but not isTelValid.
		boolean flg = false;
		if (isNullRegPhone()) {
			ShowToast("请输入手机号码");
			mEdit_nputphonenumber.requestFocus();
		} else { // 检测手机号码是否符合格式
			userstr = mEdit_nputphonenumber.getText().toString().trim();
			if (isTelValid(userstr) == false || userstr.length() > 11) {
				ShowToast("无效的手机号码，请重新输入");
				mEdit_nputphonenumber.requestFocus();
			} else if (!matchPhone()) {
				ShowToast("无效的手机号码，请重新输入");
				mEdit_nputphonenumber.requestFocus();
			} else {
				flg = true;
			}
		}
		return flg;
	}

	// 非空验证
	private boolean isNullRegPhone() {
		// Also refreshes userstr, which matchPhone reads instead of taking a parameter, so this
		// check must run before matchPhone.
		userstr = mEdit_nputphonenumber.getText().toString().trim();
		if (userstr == null || userstr.length() <= 0) {
			return true;
		}
		return false;
	}

	// 定义正则表达式(验证手机号码正确性)
	// 手机号码正则（包含+开头处理）
	private static final String regexPhones = "(\\d{11})|(\\+\\d{3,})";

	private boolean matchPhone() {
		Pattern pattern = Pattern.compile(regexPhones);
		Matcher matcher = pattern.matcher(userstr);
		return matcher.matches();
	}

	private boolean isTelValid(String tel) {
		// Allows an optional leading 0, then a prefix from 13 to 19, then nine digits. matches()
		// requires the whole string to fit.
		Pattern p = Pattern.compile("0?(13|14|15|16|17|18|19)[0-9]{9}");
		Matcher m = p.matcher(tel);
		return m.matches();
	}

	/**
	 * Counts down from 60 on the timer thread and is read by the countdown handler on the main
	 * thread.
	 */
	private int limitSeconds = 60;
	private Timer mTimer;
	private TimerTask mTimerTask;

	private void sendValidateCode() {
		boolean isConnected = NetUtils.isNetworkConnected(this);
		// 六位验证码 100000-999999
		random = 100000 + new SecureRandom().nextInt(900000);
		if (!isConnected) {
			ShowToast("网络不可用");
			return;
		}
		startTimer();
		// Keeps the button off so startTimer cannot be called again while the current task is
		// scheduled.
		mRegister_getcode.setEnabled(false);
		new Thread(runnable).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread that created the activity. It parses the service reply, which the
			// worker thread always sends as an integer string.
			Bundle b = msg.getData();
			String val = b.getString("value");
			int vals = Integer.valueOf(val);
			if (vals == 0) {
				System.out.println("发送成功");
			}

		};
	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// 1.短信服务的用户名
			String username = "SMS_USERNAME";
			// 2.短信服务的密码
			String passs = MD5Utils.md5("SMS_PASSWORD");
			// 3.用户的手机号码
			String phone = suser_tel;
			// Sending happens off the main thread, since Android forbids network I/O on it. Any
			// parse or I/O failure is only printed and posts no message.
			Log.d("number", phone);

			try {
				// 4.短信的内容
				String content = URLEncoder.encode("【示例应用】您申请注册的验证码为:" + random
						+ "（如非本人操作请忽略，本条免费）");
				URL url = new URL(
						"http://www.cocsms.com/sms?u=" + username + "&p="
								+ passs + "&m=" + phone + "&c=" + content);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				BufferedReader read = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()));
				String response = null;
				int resuls = 0;
				// Only the last line counts. An empty reply leaves resuls at 0, which the handler
				// prints as sent.
				while ((response = read.readLine()) != null) {
					resuls = Integer.valueOf(response);
				}
				read.close();
				Message msg = new Message();
				Bundle b = new Bundle();// 存放数据
				b.putString("value", resuls + "");
				msg.setData(b);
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

	Handler limitSendValidateCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The timer decrements before posting. With zero delay the first tick shows 59, and
			// the sixtieth reaches 0 and re-enables the button.
			if (limitSeconds == 0) {
				stopTimer();
				mRegister_getcode.setEnabled(true);
				mRegister_getcode.setText("重新发送");
			} else {
				mRegister_getcode.setText("剩余(" + limitSeconds + ")");
			}
		}
	};

	private void stopTimer() {
		// Both objects are cancelled and nulled because a cancelled Timer or TimerTask cannot be
		// scheduled again; startTimer then builds fresh ones.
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
		// Stops ticks from posting to the handler after the screen is gone.
		stopTimer();
	}

	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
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
		// Zero delay and a 1000 ms period make one tick per second, starting immediately.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * 校验输入并提交注册
	 */
	public void init() {
		boolean isConnected = NetUtils.isNetworkConnected(this);
		if (!isConnected) {
			ShowToast("网络不可用");
			return;
		}

		// suser_tel is empty until a code has been requested, so this also blocks registering
		// without one.
		if (TextUtils.isEmpty(suser_tel)) {
			ShowToast("输入手机号不能为空");

		} else {
			userstr = mEdit_nputphonenumber.getText().toString().trim();
			if (userstr.length() > 11) {
				ShowToast("无效的手机号码，请重新输入");
				mEdit_nputphonenumber.requestFocus();

			} else if (isTelValid(userstr) == false) {
				ShowToast("输入手机号不合法！");

			} else {
				suser_yanzhengma = mEdit_yanzhengma.getText().toString().trim();
				if (TextUtils.isEmpty(suser_yanzhengma)) {
					ShowToast("验证码不能为空");

				} else if (!(String.valueOf(random).equals(suser_yanzhengma)) || !userstr.equals(suser_tel)) {
					ShowToast("验证码错误");

				} else {
					suser_psw = mEdit_nputnewpassword.getText().toString()
							.trim();
					if (suser_psw.length() < 6 || suser_psw.length() > 16) {
						ShowToast("密码不能少于6位或者大于16位");

					} else {
						dialoge.show();
						// Sets a 5-second timeout for the registration request.
						HttpUtils httpUtils = new HttpUtils(5 * 1000);
						RequestParams params = new RequestParams();
						// Phone and password go in the query string, while role goes in the form
						// body.
						params.addQueryStringParameter("user_tel",
								mEdit_nputphonenumber.getText().toString()
										.trim());
						params.addQueryStringParameter("user_pwd",
								mEdit_nputnewpassword.getText().toString()
										.trim());
						params.addBodyParameter("role", "1");
						httpUtils.send(HttpRequest.HttpMethod.POST,
								"http://api.example/index.php/Api/Public/register",
								params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										String result = arg0.result;
										LogUtil.d("------注册", result);
										try {
											JSONObject object = new JSONObject(
													result);
											int code = object.getInt("code");
											// Response codes 1, 0, 2 and 3 each show a message,
											// and only 1 closes the screen. Other codes show
											// nothing.
											if (1 == code) {
												ShowToast("注册成功");
												finish();
											} else if (code == 0) {
												ShowToast("信息不完整");
											} else if (2 == code) {
												ShowToast("注册失败");
											} else if (3 == code) {
												ShowToast("已注册过");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Placed after the try/catch so the progress dialog closes
										// even when the reply is not valid JSON.
										dialoge.dismiss();

									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										dialoge.dismiss();
										ShowToast("获取网络失败");
									}
								});
					}
				}
			}
		}
	}
}
