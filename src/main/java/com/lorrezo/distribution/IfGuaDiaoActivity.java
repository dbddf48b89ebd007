/*
 * Screen that edits the "is_gk" flag through two radio buttons and sends each change to the
 * server. initView checks yes when the stored value is "1" and no otherwise. It attaches the
 * listeners only after that, so restoring the state sends nothing. A button that becomes checked
 * calls load(true) or load(false), which posts user_id with is_gk "1" or "0". A JSON reply with
 * code 1 stores the same "1" or "0" in SPUtil and closes the screen. Other replies and failures
 * show a toast and keep the stored flag. init(boolean) sends the same request through xUtils.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.LogUtil;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IfGuaDiaoActivity extends BaseActivity {

    private EditText nameEditText;
    private ImageView img;

    /**
     * The two choices; their checked state, not a text field, supplies the value that is sent.
     */
    private RadioButton yes,no;
    
    @Override
    public void onClick(View v) {
        // Clicks are not acted on here; requests start from the radio listeners set in initView.
        switch (v.getId()) {
        default:
            break;
        }
    }

    @Override
    public int getLayout() {
        // Uses its own layout with the yes and no buttons instead of the shared single-field edit
        // layout.
        return R.layout.ifguakao;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("是否挂靠");
        setLeftBack();
    }

    @Override
    public void initView() {
        yes = (RadioButton) findViewById(R.id.yes);
        no = (RadioButton) findViewById(R.id.no);
        // The stored value picks the starting button. For example, "1" checks yes, while "0", ""
        // or a missing key checks no.
        CharSequence guakao = (CharSequence) SPUtil.get(mContext, "is_gk", "");
        if (guakao != null && guakao.equals("1")) {
            yes.setChecked(true);
        }else {
            no.setChecked(true);
        }
        
        // Registered after the initial setChecked call, so loading the saved state does not fire a
        // request.
        yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Only the change to checked sends a request, and the unchecked event is ignored.
                // This stops one toggle from producing a second request with the wrong value.
                if (isChecked) {
                    load(true);   
                }
            }
        });
        no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    load(false);                 
                }
            }
        });
    }

    @Override
    public void setLisenter() {
    }

    @Override
    public void initData() {

    }

    /**
     * The boolean chooses the sent value (true sends "1", false sends "0"), and the success
     * handler stores that same value.
     */
    public void load(boolean isGuaKao) {
        // Dismissed in both callbacks, so the dialog closes whether the server answers or the call
        // fails.
        dialoge.show();
        GetPost getPost = new GetPost();
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", (String) SPUtil.get(mContext, "user_id", ""));
        if (isGuaKao) {
            requestParams.put("is_gk", "1");
        }else {
            requestParams.put("is_gk", "0");
        }
        getPost.Post("http://api.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", requestParams, new AsyHttpCallBack() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("------修改", result);
                int code;
                try {
                    // A body that is not JSON, or a missing or non-numeric code, throws
                    // JSONException. It ends in the catch with the same toast as a non-1 code.
                    code = new JSONObject(result).getInt("code");
                    ShowToast(code + ",");
                    if (1 == code) {
                        ShowToast("修改成功");
                        // Stores exactly what was sent, so the next visit's initView checks the
                        // button the server accepted.
                        SPUtil.put(mContext, "is_gk", isGuaKao ? "1" : "0");
                        // The screen closes after one accepted change. After a rejection it stays,
                        // with the new button still checked even though the stored flag is
                        // unchanged.
                        finish();
                    } else {
                        ShowToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast("修改失败");
                }
                // Runs after the try/catch, so parse errors also close the dialog; finish() above
                // does not stop this line.
                dialoge.dismiss();
            }

            @Override
            public void onFail(String result) {
                ShowToast("访问失败");
                dialoge.dismiss();
            }
        });
    }

    /**
     * Same request as load(boolean) through xUtils, with a 5000 ms connection timeout and is_gk
     * and user_id as query-string parameters.
     */
    private void init(boolean isGuaKao) {
        dialoge.show();
        HttpUtils httpUtils = new HttpUtils(5000);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("user_id", (String) SPUtil.get(mContext, "user_id", ""));
        if (isGuaKao) {
            params.addQueryStringParameter("is_gk", "1");
        }else {
            params.addQueryStringParameter("is_gk", "0");
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowToast("访问失败");
                dialoge.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                int code;
                // result.result holds the response body text; the checks below match load()'s
                // onSuccess.
                String jsonString = result.result;
                LogUtil.d("------修改", jsonString);
                try {
                    code = new JSONObject(jsonString).getInt("code");
                    ShowToast(code + ",");
                    if (1 == code) {
                        ShowToast("修改成功");
                        SPUtil.put(mContext, "is_gk", isGuaKao ? "1" : "0");
                        finish();
                    } else {
                        ShowToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast("修改失败");
                }
                dialoge.dismiss();
            }
        });
    }
}
