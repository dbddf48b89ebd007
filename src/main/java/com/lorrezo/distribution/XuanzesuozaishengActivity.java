/*
 * Lists provinces read from the bundled asset "tes.txt", parsed as JSON into ProvinceBean. Tapping
 * a province starts XuanzesuozaishiActivity for a result, passing the province id, its name and
 * the whole Province object. When that screen returns result code 1, the "current area" label is
 * updated with the returned name. FindAddr separately turns a comma-separated id path into
 * concatenated province, city and county names, using a JSON string supplied by the caller.
 */
package com.lorrezo.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorrezo.distribution.adapters.AbsAdapter;
import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.bean.ProvinceBean;
import com.lorrezo.distribution.utils.GsonUtil;
import com.lorrezo.distribution.utils.SPUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class XuanzesuozaishengActivity extends BaseActivity {

    private Context context;
    private ArrayList<ProvinceBean.Province> dataList = new ArrayList<ProvinceBean.Province>();
    private AbsAdapter<ProvinceBean.Province> adapter;
    private ArrayAdapter<String> arrayAdapter = null;

    private ListView suozaishengLV;

    private TextView tv_text;

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_xuanzesuozaisheng;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("选择所在省");
        setLeftBack();
        // Shows the area last saved under "dizhisss", which XuanzesuozaishiActivity writes after a
        // successful save.
        tv_text.setText("当前区域:  " + SPUtil.get(XuanzesuozaishengActivity.this,"dizhisss","") );
    }

    /**
     * Reads the whole asset line by line and joins the lines without newline characters. On
     * IOException it returns whatever was read so far, which may be "".
     */
    public String  getAssetsRes(){
         String Result = "";
        try {
             InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open("tes.txt") );
             BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while (true) {
                line = bufReader.readLine();
                if(line==null)
                    break;
                Result += line;
            }
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * Parses the asset the same way as initView but only prints the result; no view or list is
     * changed.
     */
    public void loadData(){
        String result = getAssetsRes();
        //通过FastJson解析JSON数据
        ProvinceBean provinceBean = JSON.parseObject(result, ProvinceBean.class);
        System.out.println("::::::::::provinceBean::::::::;"+provinceBean);
    }

    @Override
    public void initView() {
        context = this;
        tv_text = (TextView) findViewById(R.id.tv_text);
        suozaishengLV = (ListView) findViewById(R.id.suozaishengLV);

        String result = getAssetsRes();
        //通过FastJson解析JSON数据
        ProvinceBean provinceBean = JSON.parseObject(result, ProvinceBean.class);

        // dataList is replaced by the parsed province list, so the empty list created at the field
        // is not used by the adapter.
        dataList = provinceBean.result;
       adapter = new AbsAdapter<ProvinceBean.Province>(context, R.layout.item_xuanzesuozaisheng_sheng , dataList) {
           @Override
           public void bindResponse(ViewHolder holder, final ProvinceBean.Province data) {
               TextView tv_text = (TextView) holder.getView(R.id.tv_text);
               tv_text.setText(data.getName());
               // Copied into finals so each row's click listener keeps its own province's values.
               final String codename = data.getName();
               final String code = data.getId();
               final ProvinceBean.Province datas = data;
               tv_text.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(mContext,XuanzesuozaishiActivity.class);
                       intent.putExtra("citycode",code);
                       intent.putExtra("cityname",codename);
                       // The Province is passed as a Serializable extra, and
                       // XuanzesuozaishiActivity reads its child cities from it instead of
                       // re-reading the asset.
                       intent.putExtra("datas",datas);
                       // Request code 0 is not checked later; onActivityResult looks only at the
                       // result code.
                       startActivityForResult(intent,0);
                   }
               });
           }
       };
        suozaishengLV.setAdapter(adapter);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1, which XuanzesuozaishiActivity sets together with the "name" extra, updates
        // the label. Backing out gives RESULT_CANCELED (0) and possibly null data, so that case is
        // skipped.
        if(resultCode ==1){
            tv_text.setText("当前区域:  " + data.getStringExtra("name"));
        }
    }

    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }


    /**
     * 根据城市id查找完整地址
     */
    public String FindAddr(String shengs, String codes) {
        // Example: codes "p1,c1,d1" splits into three ids, and the result is province name + city
        // name + county name joined with no separator.
        StringBuffer result = new StringBuffer("");
        String[] value;
        if (codes != null && codes.contains(",")) {
            value = codes.split(",");
        } else {
            // Any value without a comma is treated as a single id.
            value = new String[]{codes};
        }

        // The tree is parsed from the shengs argument with GsonUtil, not from the asset.
        ProvinceBean provinceBean = GsonUtil.gsonjs(shengs, ProvinceBean.class);
        ArrayList<ProvinceBean.Province> Provinces = provinceBean.result;

        // Each level stops at its first match. An unmatched city id leaves only the province name,
        // and an unmatched province id leaves "".
        if (value.length == 3) {
            for (ProvinceBean.Province provinces : Provinces) {
                if (provinces.getId().equals(value[0])) {
                    result.append(provinces.getName());
                    for (ProvinceBean.Province.City childs : provinces.getChild()) {
                        if (childs.getId().equals(value[1])) {
                            result.append(childs.getName());
                            for (ProvinceBean.Province.City.Country child : childs.getChild()) {
                                if (child.getId().equals(value[2])) {
                                    result.append(child.getName());
                                    break;
                                }
                            }
                            break;
                        }

                    }
                    break;
                }
            }
        }

        // Two ids give the province and city names only.
        if (value.length == 2) {
            for (ProvinceBean.Province provinces : Provinces) {
                if (provinces.getId().equals(value[0])) {
                    result.append(provinces.getName());
                    for (ProvinceBean.Province.City childs : provinces.getChild()) {
                        if (childs.getId().equals(value[1])) {
                            result.append(childs.getName());
                            break;
                        }

                    }
                    break;
                }
            }
        }
        // This loop has no break, so the name of every province with a matching id is appended.
        if (value.length == 1) {

                for (ProvinceBean.Province provinces : Provinces) {
                    if (provinces.getId().equals(value[0])) {
                        result.append(provinces.getName());

                }
            }
        }

        // Id counts other than 1, 2 or 3 match no branch and return "".
        return result.toString();

    }

}
