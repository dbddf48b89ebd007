/*
 * Screen that edits the value stored under the "address" preference key and sends it to the
 * server. initView turns the title-bar image into a save button, and setLisenter fills the edit
 * box from SPUtil. A tap on the button calls load(), which posts user_id and address through
 * GetPost. Only a reply whose JSON code is 1 writes the text back to SPUtil and closes the screen.
 * Any other code, an unparsable reply or a network failure shows a toast and leaves the stored
 * value as it was. init() sends the same request through xUtils HttpUtils and handles the reply
 * the same way.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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

public class GongSiDizhiActivtiy extends BaseActivity{
    /**
     * Holds the address being edited. Its text is read again when the reply arrives, not only when
     * the request is sent.
     */
    private EditText nameEditText;
    private ImageView img;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the title-bar image (id title_right) is acted on; a click on it starts the save
        // request.
        case R.id.title_right:
            load();
            break;

        default:
            break;
        }
    }

    @Override
    public int getLayout() {
        // This layout is shared with the company and phone screens, so the title and hint are set
        // in code to tell them apart.
        return  R.layout.activity_xiugainicheng;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("公司地址");
        setLeftBack();
    }

    @Override
    public void initView() {
        nameEditText = (EditText) findViewById(R.id.xiugai_editt_name);
        nameEditText.setHint("公司地址");
        // Shows the title-bar image and gives it an icon, so this screen has a save button.
        img = (ImageView) findViewById(R.id.title_right);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.dlzc_grzl_gx);
    }

    @Override
    public void setLisenter() {
        // Needs initView to have run first, because img and nameEditText stay null until it
        // assigns them.
        img.setOnClickListener(this);
        // Pre-fills the box with the locally saved address, or with "" when none is stored.
        nameEditText.setText((CharSequence)SPUtil.get(mContext, "address", ""));
    }

    @Override
    public void initData() {
        
    }
    public void load(){
        // The dialog is shown before sending and dismissed in both onSuccess and onFail.
        dialoge.show();
        GetPost getPost = new GetPost();
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", (String)SPUtil.get(mContext, "user_id", ""));
        requestParams.put("address", nameEditText.getText().toString());
        getPost.Post("http://api.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", requestParams, new AsyHttpCallBack() {
            
            @Override
            public void onSuccess(String result) {
                LogUtil.d("------修改",result);
                int code;
                try {
                    // getInt throws JSONException when the body is not a JSON object or when code
                    // is missing or not numeric. The catch shows the same failure toast as a non-1
                    // code. For example, {"code":1} saves and closes the screen, while {"code":0}
                    // shows a toast and stays.
                    code = new JSONObject(result).getInt("code");
                    ShowToast(code + ",");
                    if (1 == code) {
                        ShowToast("修改成功");
                        // Reads the box again at reply time. The saved text matches what was sent
                        // unless the field was edited while the request was pending.
                        SPUtil.put(mContext, "address", nameEditText.getText().toString());
                        // finish() only schedules the close, so the dismiss below still runs.
                        finish();
                    }else {
                        ShowToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast("修改失败");
                }
                // Placed after the try/catch, so the dialog closes after success, rejection and
                // parse errors alike.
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
     * Sends the same request as load() through xUtils HttpUtils, with a 5000 ms connection
     * timeout. The fields are added as query-string parameters on the POST.
     */
    private void init(){
        dialoge.show();
        HttpUtils httpUtils = new HttpUtils(5000);
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addQueryStringParameter("user_id", (String)SPUtil.get(mContext, "user_id", ""));
        params.addQueryStringParameter("address", nameEditText.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowToast("访问失败");
                dialoge.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                int code;
                // result.result is the response body as a String; from here on the handling
                // mirrors load()'s onSuccess.
                String jsonString = result.result;
                LogUtil.d("------修改",jsonString);
                try {
                    code = new JSONObject(jsonString).getInt("code");
                    ShowToast(code + ",");
                    if (1 == code) {
                        ShowToast("修改成功");
                        SPUtil.put(mContext, "address", nameEditText.getText().toString());
                        finish();
                    }else {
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
