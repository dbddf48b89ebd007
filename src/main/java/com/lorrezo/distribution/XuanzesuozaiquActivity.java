/*
 * Shows a fixed list of district names; tapping any row opens GerenziliaoActivity without passing
 * along which row was chosen.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrezo.distribution.base.BaseActivity;

import java.util.ArrayList;

public class XuanzesuozaiquActivity extends BaseActivity{

    private ArrayList<String> dataList = new ArrayList<String>();

    private ArrayAdapter<String> arrayAdapter = null;

    private ListView suozaiquLV;
    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_xuanzesuozaiqu;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("选择所在区");
        setLeftBack();
    }

    @Override
    public void initView() {

        suozaiquLV= (ListView) findViewById(R.id.suozaiquLV);
        // The same nine names are added twice, so the list shows 18 rows and each name appears
        // twice.
        dataList.add("新城");
        dataList.add("碑林");
        dataList.add("莲湖");
        dataList.add("雁塔");
        dataList.add("未央");
        dataList.add("灞桥");
        dataList.add("阎良");
        dataList.add("临潼");
        dataList.add("长安");
        dataList.add("新城");
        dataList.add("碑林");
        dataList.add("莲湖");
        dataList.add("雁塔");
        dataList.add("未央");
        dataList.add("灞桥");
        dataList.add("阎良");
        dataList.add("临潼");
        dataList.add("长安");
        // With this ArrayAdapter constructor, the item layout's root must be a TextView, because
        // each string is bound to it by toString.
        arrayAdapter = new ArrayAdapter<String>(mContext,R.layout.item_xuanzesuozaisheng_qu,dataList); // Add ArrayAdapter to hold data.
        suozaiquLV.setAdapter(arrayAdapter);
        suozaiquLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position and id are ignored, so every row starts the same screen with no extras.
                Intent intent=new Intent(mContext,GerenziliaoActivity.class);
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
}
