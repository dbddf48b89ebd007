/*
 * Signs a user in with a phone number and password. init checks the phone against an 11-digit
 * mobile pattern and the password against a 6 to 16 character range, then POSTs both with a fixed
 * role to the login endpoint. On a parsed reply with code 1, it copies the returned profile into
 * SPUtil preferences, opens MineActivity and closes itself. Other screens read keys such as
 * user_id from those preferences. Separate handlers open the registration and forgot-password
 * screens.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.bean.LoginBean;
import com.lorrezo.distribution.utils.GsonUtil;
import com.lorrezo.distribution.utils.SPUtil;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {

    private EditText mLogin_username;
    private EditText mLogin_userpassword;
    private Button mLogin_btn;
    /**
     * Holds the latest parsed login reply; it is replaced on each successful HTTP callback.
     */
    private LoginBean bean;
    private TextView register;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        /* 获取控件id */
        mLogin_username = (EditText) findViewById(R.id.login_username);
        mLogin_userpassword = (EditText) findViewById(R.id.login_userpassword);
        mLogin_btn = (Button) findViewById(R.id.login_btn);
        // Only the register text gets a listener here; btnLogin and forgetPW take a View, the
        // signature an XML onClick handler needs.
        register = (TextView) findViewById(R.id.login_regisiter);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /*
    * 忘记密码
    *
    * */
    public void forgetPW(View view) {
        //忘记密码点击事件
        Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Takes a View so it can serve as a click handler; all of the work happens in init.
     */
    public void btnLogin(View view) {
        //点击 登录 按钮
        init();
    }

    /**
     * The checks run in order (non-empty phone, then phone pattern and length, then password
     * length), and the first one that fails shows its toast and sends no request.
     */
    public void init() {
        if (!TextUtils.isEmpty(mLogin_username.getText().toString().trim())) {
            // Example: "13812345678" matches and is 11 characters long; "013812345678" also
            // matches through the optional leading 0 but is 12 characters, so the length check
            // rejects it.
            if (isTelValid(mLogin_username.getText().toString().trim()) && mLogin_username.getText().toString().trim().length() <= 11) {
                String userPsw = mLogin_userpassword.getText().toString().trim();
                // The lower bound is measured on the trimmed password, while the upper bound is
                // measured on the field's raw text length, spaces included.
                if (userPsw.length() >= 6 && mLogin_userpassword.length() <= 16) {
                    //展示进度条
                    dialoge.show();
                    HttpUtils httpUtils = new HttpUtils();
                    final RequestParams params = new RequestParams();
                    //请求的参数
                    params.addBodyParameter("user_tel", mLogin_username.getText().toString().trim());
                    params.addBodyParameter("user_pwd", userPsw);
                    // This screen always sends role as "1".
                    params.addBodyParameter("role", "1");
                    httpUtils.send(HttpRequest.HttpMethod.POST, "http://server.example/index.php/Api/Public/login",
                            params, new RequestCallBack<String>() {

                                @Override
                                public void onFailure(HttpException arg0,
                                                      String failtback) {
                                    ShowToast("请求网络失败");
                                    dialoge.dismiss();
                                    arg0.printStackTrace();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg) {
                                    //请求回来的数据
                                    String string = arg.result;

                                    // If gsonjs throws, bean keeps this freshly built instance
                                    // instead of the previous reply, so the code and result checks
                                    // below decide the outcome.
                                    bean = new LoginBean();
                                    try {
                                        bean = GsonUtil.gsonjs(string, LoginBean.class);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    // Success needs code 1 and a non-null result; anything else, a
                                    // parse failure included, shows the wrong-credentials toast.
                                    if (bean != null && bean.getCode() == 1 && bean.getResult() != null) {
                                        // user_log set to 1 marks the signed-in state, and the
                                        // user_id written next is the value the message and
                                        // account screens send as uid.
                                        SPUtil.put(mContext,"user_log",1);
                                        SPUtil.put(mContext, "user_id", bean.getResult().getId());
                                        SPUtil.put(mContext, "user_name", bean.getResult().getName());
                                        SPUtil.put(mContext, "user_pw", bean.getResult().getPw());
                                        SPUtil.put(mContext, "user_tel", bean.getResult().getTel());
                                        SPUtil.put(mContext, "pic", bean.getResult().getPic());
                                        SPUtil.put(mContext, "phone", bean.getResult().getPhone());
                                        SPUtil.put(mContext, "is_gk", bean.getResult().getIs_gk());
                                        SPUtil.put(mContext, "company", bean.getResult().getCompany());
                                        SPUtil.put(mContext, "address", bean.getResult().getAddress());
                                        SPUtil.put(mContext, "license", bean.getResult().getLicense());
                                        // Area is written only when it is non-null, so a value
                                        // saved by an earlier login stays in place.
                                        if(bean.getResult().getArea()!=null){
                                            SPUtil.put(mContext, "area", bean.getResult().getArea());
                                        }

                                        SPUtil.put(mContext, "dizhisss", bean.getResult().getRegion_address());
                                        SPUtil.put(mContext, "region_area", bean.getResult().getRegion_area());
                                        SPUtil.put(mContext, "zfb", bean.getResult().getZfb());
                                        ShowToast("登陆成功");
                                        Intent intent = new Intent(mContext, MineActivity.class);
                                        startActivity(intent);
                                        // finish removes the login screen, so Back from
                                        // MineActivity does not return here.
                                        finish();
                                    } else {
                                        ShowToast("登录账户或密码错误");
                                    }

                                    // This runs after both branches, so the progress dialog closes
                                    // whatever the reply contained.
                                    dialoge.dismiss();

                                }

                            });
                } else {
                    Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(LoginActivity.this, "输入手机号不合法", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(LoginActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pattern is an optional 0, then 1 followed by a digit from 3 to 9, then nine more digits;
     * String.matches requires the whole input to match.
     */
    private boolean isTelValid(String tel) {
        String telRegex = "0?(13|14|15|16|17|18|19)[0-9]{9}";
        return tel.matches(telRegex);
    }
}
