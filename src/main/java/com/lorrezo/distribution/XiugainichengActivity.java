/*
 * Lets the user change their nickname and saves it both on the server and in local preferences.
 * The edit box is prefilled from the stored "user_name". Clicking the title-bar image calls load,
 * which posts user_id and the typed name through GetPost. A response whose "code" is 1 writes the
 * new name back to SPUtil and closes the screen; any other code, a parse error or a failed request
 * only shows a toast. init sends the same request through xUtils HttpUtils with its own callback.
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

public class XiugainichengActivity extends BaseActivity {
    ImageView img;
    private EditText nameEditText;
    @Override
    public void onClick(View v) {
        // Only the title-bar image is handled here, and its click submits the nickname.
        switch (v.getId()) {
            case R.id.title_right:
                load();
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_xiugainicheng;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("修改昵称");
        setLeftBack();
    }

    @Override
    public void initView() {
        nameEditText = (EditText) findViewById(R.id.xiugai_editt_name);

        // The shared title_right view is made visible and given its icon on this screen, so it can
        // serve as the submit button.
        img = (ImageView) findViewById(R.id.title_right);
        img.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.dlzc_grzl_gx);
    }

    @Override
    public void setLisenter() {
        img.setOnClickListener(this);
        // An absent "user_name" key yields the default "", which leaves the box empty.
        nameEditText.setText((CharSequence) SPUtil.get(mContext, "user_name", ""));
    }

    @Override
    public void initData() {
    }


    /**
     * 更新昵称
     */
    public void load() {
        // The dialog is dismissed in onFail, and in onSuccess after the try/catch, so it is closed
        // on every response path.
        dialoge.show();
        GetPost getPost = new GetPost();
        RequestParams requestParams = new RequestParams();
        // An empty string is sent if no user_id was ever stored, because "" is the default.
        requestParams.put("user_id", (String) SPUtil.get(mContext, "user_id", ""));
        // The text is sent exactly as typed, including an empty string.
        requestParams.put("name", nameEditText.getText().toString());
        getPost.Post("http://distribution.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", requestParams, new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("------修改", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when "code" is missing or not numeric; that is
                    // caught below and reported as a failure.
                    int code = jsonObject.getInt("code");
                    // The raw code is shown first, e.g. "1,", before the result message.
                    ShowToast(code + ",");
                    if (1 == code) {
                        ShowToast("修改成功");
                        // The name is saved locally only on code 1, and it is re-read from the box
                        // rather than taken from the value sent.
                        SPUtil.put(mContext, "user_name", nameEditText.getText().toString());
                        XiugainichengActivity.this.finish();
                    } else {
                        ShowToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast("修改失败");
                }
                // This sits after the try/catch so it runs whether or not parsing succeeded.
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
     * Same request as load, sent directly with HttpUtils using a 5 * 1000 = 5000 ms timeout; the
     * parameters go as query-string values on a POST.
     */
    private void init() {
        dialoge.show();
        HttpUtils http = new HttpUtils(5 * 1000);
        com.lidroid.xutils.http.RequestParams obj = new com.lidroid.xutils.http.RequestParams();
        obj.addQueryStringParameter("user_id", (String) SPUtil.get(mContext, "user_id", ""));
        obj.addQueryStringParameter("name", nameEditText.getText().toString());

        // Shows the stored user_id as a toast before the request is sent.
        ShowToast((String) SPUtil.get(mContext, "user_id", ""));
        http.send(HttpRequest.HttpMethod.POST, "http://distribution.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", obj
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        ShowToast("访问失败");
                        dialoge.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String s = responseInfo.result;
                        LogUtil.d("------修改", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            ShowToast(code + ",");
                            if (1 == code) {
                                ShowToast("修改成功");
                                SPUtil.put(mContext, "user_name", nameEditText.getText().toString());
                                XiugainichengActivity.this.finish();
                            } else {
                                ShowToast("修改失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowToast("修改失败");
                        }
                        // This runs after parsing whatever the outcome, which mirrors load.
                        dialoge.dismiss();
                    }

                });
    }

}
