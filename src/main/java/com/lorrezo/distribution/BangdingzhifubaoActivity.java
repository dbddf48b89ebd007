/*
 * Binds a payment account through the BaseActivity screen hooks. Overrides supply the layout, the
 * title and back button, the views and the click listener. Tapping the confirm button posts the
 * stored user_id with the typed account while the inherited dialoge is shown. A reply with code 1
 * closes the screen, and every other outcome leaves it open with a toast.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BangdingzhifubaoActivity extends BaseActivity {
	
	private TextView quedingTV;
	private EditText username,userzhifubao;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quedingTV:
			// Both fields must be non-empty, checked untrimmed, so spaces alone pass. The name
			// field is never sent.
			if(username.getText().toString().equals("") || userzhifubao.getText().toString().equals("")){
				ShowToast("账户为空");
			}else{
				init();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public int getLayout() {
		return R.layout.activity_bangdingzhifubao;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		setTitle("绑定支付宝");
		setLeftBack();
	}

	@Override
	public void initView() {
		quedingTV=(TextView)findViewById(R.id.quedingTV);
		username=(EditText)findViewById(R.id.bangding_user);
		userzhifubao=(EditText)findViewById(R.id.bangding_zhifubao);
	}

	@Override
	public void setLisenter() {
		quedingTV.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
	private void init(){
		// Dismissed in both callbacks, so the progress dialog does not stay open after the request
		// ends.
		dialoge.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", (String) SPUtil.get(mContext,"user_id",""));
		params.addBodyParameter("zf_count", userzhifubao.getText().toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/index.php/Api/Public/forget", params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("请求网络失败");
				dialoge.dismiss();
				arg0.printStackTrace();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String jsonString=arg0.result;
				try{
					JSONObject jsonObject = new JSONObject(jsonString);
					int code = jsonObject.getInt("code");
					if(1==code){
						ShowToast("绑定成功");
						finish();
					}else{
						ShowToast("绑定失败");
					}
				}catch (JSONException e){
					e.printStackTrace();
					ShowToast("绑定失败");
				}
				// Runs after both branches, including after finish on success and after a JSON
				// parse failure.
				dialoge.dismiss();
			}
		});
	}
}
