/*
 * Edits a name and a payment account kept on the device. Both fields are prefilled from the SPUtil
 * keys "yonghu" and "zfb". Only the account value is sent to the server, together with the stored
 * user_id. When the reply's code is 1, both values are written back to SPUtil and the screen
 * closes.
 */
package com.lorrezo.distribution;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.LogUtil;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BangDingActivity extends AppCompatActivity{
	private  EditText et_name;
	private  EditText et_zfb;
	private  Button btn_cimt;
	private  Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_ding);
		context=this;
		et_name= (EditText) findViewById(R.id.et_name);
		et_zfb= (EditText) findViewById(R.id.et_zfb);
		btn_cimt= (Button) findViewById(R.id.btn_cimt);
		// The default is an empty string, so a first visit shows blank fields.
		String name = (String) SPUtil.get(context, "yonghu", "");
		String zfb = (String) SPUtil.get(context, "zfb", "");
		et_name.setText(name);
		et_zfb.setText(zfb);
		btn_cimt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name=et_name.getText().toString();
				// Only the account is trimmed and checked. The name is saved as typed, even when
				// empty.
				final  String zfb=et_zfb.getText().toString().trim();
				if(zfb.equals("")){
					Toast.makeText(context,"请输入支付宝账户",Toast.LENGTH_SHORT).show();
				}else {
					GetPost getPost = new GetPost();
					RequestParams params = new RequestParams();
					params.put("user_id", (String) SPUtil.get(context, "user_id",""));
					params.put("zfb",zfb);
					// The name is not part of the request. It only reaches local storage after the
					// server accepts the account.
					getPost.Post("http://api.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", params, new AsyHttpCallBack() {
						@Override
						public void onSuccess(String result) {
							LogUtil.d("------修改", result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								// Any code other than 1, or a body that is not JSON with an int
								// "code", is reported as a failure and leaves the stored values
								// untouched.
								if (1 == code) {
									Toast.makeText(context,"修改成功",Toast.LENGTH_SHORT).show();
									SPUtil.put(context,"zfb",zfb);
									SPUtil.put(context,"yonghu",name);
									finish();
								} else {
									Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFail(String result) {
							Toast.makeText(context,"访问失败",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

	}
	  public  void finish(View view){
	  	  finish();
	  }
}
