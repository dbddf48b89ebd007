/*
 * Shows a message screen whose unread counts come from the "num" and "sum" int extras of the
 * launching Intent. Both rows open MessageCenterActivity, and the left title image closes the
 * screen.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.distribution.base.BaseActivity;

/**
 * 简介:消息
 */
public class XiaoXiAcitivty extends BaseActivity {

    private RelativeLayout rl_system;
    private RelativeLayout rl_dingdan;
    private TextView tv_num;
    private ImageView title_img_left;
    private TextView tv_sum;

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.xiaoxi;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        rl_system = (RelativeLayout) findViewById(R.id.rl_system);
        rl_dingdan = (RelativeLayout) findViewById(R.id.rl_dingdan);
        tv_num = (TextView) findViewById(R.id.tv_num);
        title_img_left = (ImageView) findViewById(R.id.title_img_left);
        title_img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_sum = (TextView) findViewById(R.id.tv_sum);

        // Missing extras default to 0, and a 0 count leaves that text view with its layout text
        // rather than showing "0".
        int num = getIntent().getIntExtra("num", 0);
        int sum = getIntent().getIntExtra("sum", 0);

        if (num != 0)
            tv_num.setText(num + "");

        if(sum != 0){
            tv_sum.setText(sum + "");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void setLisenter() {
        // Both rows start the same screen with no extras, so the target cannot tell which row was
        // tapped.
        rl_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XiaoXiAcitivty.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });
        rl_dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XiaoXiAcitivty.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });
    }
}
