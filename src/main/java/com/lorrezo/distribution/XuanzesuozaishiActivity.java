/*
 * Shows the cities of the province passed in the "datas" extra as checkboxes, and saves the
 * checked set as the user's region. Each checkbox writes its state onto its City object. The
 * title-bar image builds a display string "Province:CityA,CityB" and a code string
 * "provinceId,cityA,cityB" from the checked cities, then posts both with user_id. On code 1 it
 * stores the codes under "region_area" and the display string under "dizhisss", returns that
 * string as "name" with result code 1, and finishes.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorrezo.distribution.adapters.AbsAdapter;
import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.bean.ProvinceBean;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.LogUtil;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class XuanzesuozaishiActivity extends BaseActivity {


    /**
     * Replaced in initView by the province's own child list, so the checked flags live on the City
     * objects taken from the intent extra.
     */
    private ArrayList<ProvinceBean.Province.City> dataList = new ArrayList<ProvinceBean.Province.City>();

    private ArrayAdapter<String> arrayAdapter = null;

    private ListView suozaishiLV;
    private AbsAdapter<ProvinceBean.Province.City> adapter;
    private ImageView title_right;
    /**
     * Kept as a field because the success callback rebuilds the display string from it.
     */
    private StringBuilder namesBuilder;
    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayout() {
        return R.layout.activity_xuanzesuozaishi;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("选择所在市");
        setLeftBack();

    }

    @Override
    public void initView() {
        ProvinceBean.Province datas = (ProvinceBean.Province)getIntent().getSerializableExtra("datas");
        dataList = datas.getChild();
        suozaishiLV= (ListView) findViewById(R.id.suozaishiLV);
        title_right = (ImageView) findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        /**
         * 选择市或区  点击确定事件
         */
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: province "P" with cities A (id a) checked, B unchecked and C (id c)
                // checked ends with names "P:A,C," and codes ",a,c".
                namesBuilder = new StringBuilder(getIntent().getStringExtra("cityname") + ":");
                final StringBuilder codesBuilder = new StringBuilder("");
                for(int i = 0;i<dataList.size();i++){
                    if(dataList.get(i).ischeckd()==true){
                        namesBuilder.append(dataList.get(i).getName()+",");
                        codesBuilder.append(","+dataList.get(i).getId());
                    }
                }
                codes = codesBuilder.toString();
                // Empty codes means no city was checked, so only a toast is shown and nothing is
                // sent.
                if(codes.equals("")){
                    Toast.makeText(XuanzesuozaishiActivity.this,"请选择市或区",Toast.LENGTH_SHORT).show();
                }else {
                    // The province id is prefixed, so the example becomes "p,a,c". The number of
                    // comma parts is one more than the number of checked cities.
                    codes = getIntent().getStringExtra("citycode") + codes;
                    String names  = namesBuilder.toString();
                    // At least one city was appended to reach this point, so the last character is
                    // its trailing comma, and this leaves "P:A,C".
                    names = names.substring(0,names.length()-1);
                    GetPost getPost = new GetPost();
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("user_id", (String) SPUtil.get(mContext, "user_id", ""));
                    requestParams.put("region_area", codes);
                    requestParams.put("region_address", names);
                    getPost.Post("http://distribution.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo", requestParams, new AsyHttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.d("------修改", result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                ShowToast(code + ",");
                                if (1 == code) {
                                    ShowToast("修改成功");
                                    SPUtil.put(mContext, "region_area", codes+"");
                                    // Recomputed from the namesBuilder field, giving the same
                                    // trimmed string as above. XuanzesuozaishengActivity shows it
                                    // from "dizhisss" and from the "name" extra returned with
                                    // result code 1.
                                    String names  = namesBuilder.toString();
                                    names = names.substring(0,names.length()-1);
                                    SPUtil.put(XuanzesuozaishiActivity.this, "dizhisss", names);
                                    Intent intent = new Intent();
                                    intent.putExtra("name",names);
                                    setResult(1,intent);
                                    XuanzesuozaishiActivity.this.finish();

                                } else {
                                    ShowToast("修改失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ShowToast("修改失败");
                            }
                            dialoge.dismiss();
                        }

                        @Override
                        public void onFail(String result) {
                            ShowToast("访问失败");
                            dialoge.dismiss();
                        }
                    });
                }

            }
        });
        adapter = new AbsAdapter<ProvinceBean.Province.City>(mContext,R.layout.item_xuanzesuozaisheng_shi,dataList) {
            @Override
            public void bindResponse(ViewHolder holder, final ProvinceBean.Province.City data) {
                CheckBox tv_text = (CheckBox) holder.getView(R.id.tv_text);
                tv_text.setText(data.getName());
                // The listener is attached before setChecked. If this row view is reused, calling
                // setChecked first would fire the previous listener and write into another City's
                // flag. Here setChecked only writes data's own value back to it.
                tv_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        data.setIscheckd(isChecked);
                    }
                });
                tv_text.setChecked(data.ischeckd());
            }
        };
        suozaishiLV.setAdapter(adapter);
    }
    /**
     * A field rather than a local so the anonymous request callback can read the composed code
     * string when saving "region_area".
     */
    String codes = "";
    @Override
    public void setLisenter() {

    }

    @Override
    public void initData() {

    }
}
