package com.lorrezo.distribution;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.distribution.Interface.Constants;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细
 */
public class PaymentActivity extends AppCompatActivity {

    private ListView listView;
    private List<Map<String,String>> list;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context=this;
        list=new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        loadData();
    }

    private void loadData() {
        GetPost getPost=new GetPost();
        RequestParams params=new RequestParams();
        params.put("uid", SPUtil.get(context, "user_id", "").toString());
        getPost.Post(Constants.JIFENMINGXI,params,new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(1==jsonObject.getInt("code")){
                        JSONArray array=jsonObject.getJSONArray("result");
                        for(int i=0;i<array.length();i++){
                            Map<String,String> map=new HashMap<String, String>();
                            map.put("type",array.getJSONObject(i).getString("type"));
                            map.put("money",array.getJSONObject(i).getString("money"));
                            map.put("info",array.getJSONObject(i).getString("info"));
                            map.put("timestamp",array.getJSONObject(i).getString("timestamp"));
                            list.add(map);
                        }
                        listView.setAdapter(new Myadapter());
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

    public void finish(View v){
        finish();
    }

    private class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=View.inflate(context,R.layout.item_payment,null);
            TextView tv_type=(TextView) view.findViewById(R.id.tv_type);
            TextView tv_money=(TextView) view.findViewById(R.id.tv_money);
            TextView tv_info=(TextView) view.findViewById(R.id.tv_info);
            TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
            String type=list.get(position).get("type");
            if(type.equals("1")){
                tv_type.setText("已发放");
            }else if(type.equals("2")){
                tv_type.setText("已转出");
            }else if(type.equals("3")){
                tv_type.setText("已兑换");
            }else if(type.equals("4")){
                tv_type.setText("待结算");
            }
            tv_money.setText("￥"+list.get(position).get("money"));
            tv_info.setText(list.get(position).get("info"));
            tv_time.setText(list.get(position).get("timestamp"));
            return view;
        }
    }
}
