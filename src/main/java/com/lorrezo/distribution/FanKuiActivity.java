/*
 * Collects feedback text and posts it with the stored user id. Empty input is refused with a
 * toast, and a successful reply shows a toast and closes the screen.
 */
package com.lorrezo.distribution;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

public class FanKuiActivity extends AppCompatActivity {

    private EditText et_text;
    private Button btn_cimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_kui);
        et_text = (EditText) findViewById(R.id.et_text);
        btn_cimit = (Button) findViewById(R.id.btn_cimit);
        btn_cimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = et_text.getText().toString();
                // Only an exactly empty string is refused, so text made only of whitespace is
                // still sent.
                if (s.equals("")) {
                    Toast.makeText(FanKuiActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    GetPost getPost = new GetPost();
                    RequestParams params = new RequestParams();
                    // Falls back to "" when no user_id is stored, so the request then goes out
                    // with an empty uid.
                    params.put("uid", SPUtil.get(FanKuiActivity.this, "user_id", "").toString());
                    params.put("content", s);
                    getPost.Post("http://shop-api.example/index.php/Api/user/fankui_add", params, new AsyHttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            // Success is reported without reading the reply body.
                            Toast.makeText(FanKuiActivity.this, "反馈成功", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        // On failure nothing is shown, and the screen stays open with the typed
                        // text.
                        @Override
                        public void onFail(String result) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler, and just closes the activity.
     */
    public void finish(View v){
        finish();
    }
}
