/*
 * Shows four money totals for the signed-in user and links to a details screen and a binding
 * screen. initView binds the views and immediately POSTs the user_id saved at login to the
 * my_money endpoint. On code 1, the first four numbers of the result array fill the four labels in
 * order. Clicks on both rows go to this activity's onClick, which dispatches by view id.
 */
package com.lorrezo.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
public class MineAccountActivity extends BaseActivity {

    private TextView mMyaccoun_lreadysend;
    private TextView mMyaccoun_lreadyturn;
    private TextView mMyaccoun_lreadychange;
    private TextView mMyaccoun_stay;
    private RelativeLayout mIntegral_detail;
    /**
     * 绑定
     */
    private RelativeLayout mBangding;
    /**
     * Set in initView before loadData, which needs it to read the stored user id.
     */
    private Context context;

    @Override
    public int getLayout() {
        return R.layout.activity_mine_account;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        context=this;
        mMyaccoun_lreadysend = (TextView) findViewById(R.id.myaccoun_lreadysend);
        mMyaccoun_lreadyturn = (TextView) findViewById(R.id.myaccoun_lreadyturn);
        mMyaccoun_lreadychange = (TextView) findViewById(R.id.myaccoun_lreadychange);
        mMyaccoun_stay = (TextView) findViewById(R.id.myaccoun_stay);
        mIntegral_detail = (RelativeLayout) findViewById(R.id.integral_detail);
        mBangding = (RelativeLayout) findViewById(R.id.bangding);
        loadData();
    }

    private void loadData() {
        GetPost getPost=new GetPost();
        RequestParams params=new RequestParams();
        params.put("uid", SPUtil.get(context,"user_id","").toString());
        getPost.Post("http://server.example/index.php/Api/PeiSong/my_money",params,new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(1==jsonObject.getInt("code")){
                        JSONArray array=jsonObject.getJSONArray("result");
                        // The result array needs at least four entries; a shorter array throws
                        // JSONException, which is caught below, and the labels keep their layout
                        // text.
                        int num0 = array.getInt(0);
                        int num1 = array.getInt(1);
                        int num2 = array.getInt(2);
                        int num3 = array.getInt(3);
                        // Example: a result of [120, 30, 0, 90] shows ￥120, ￥30, ￥0 and ￥90 in the
                        // four labels, in that order.
                        mMyaccoun_lreadysend.setText("￥"+num0);
                        mMyaccoun_lreadyturn.setText("￥"+num1);
                        mMyaccoun_lreadychange.setText("￥"+num2);
                        mMyaccoun_stay.setText("￥"+num3);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    @Override
    public void setLisenter() {
        // Both rows share this activity's onClick, and this relies on initView having already
        // assigned the two fields.
        mIntegral_detail.setOnClickListener(this);
        mBangding.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
    /**
     * Takes a View so a click in the layout can close the screen.
     */
    public void finish(View v){
        finish();
    }
    @Override
    public void onClick(View v) {
        // 判断点击的是哪个控件
        switch (v.getId()) {
            case R.id.integral_detail:
                // 积分明细
                Intent intent0 = new Intent(MineAccountActivity.this, PaymentActivity.class);
                startActivity(intent0);
                break;
            case R.id.bangding:
                // 绑定
                Intent intent2 = new Intent(MineAccountActivity.this, BangDingActivity.class);
                startActivity(intent2);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }


}
