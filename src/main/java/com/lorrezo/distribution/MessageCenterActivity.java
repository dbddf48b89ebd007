/*
 * Shows the signed-in user's messages and marks the unread ones as read on the server. loadData
 * POSTs the user_id saved at login and turns each returned item into a string map in the shared
 * list field. While doing so, it collects the ids of items whose is_read is "0". It then sends a
 * second POST with those ids, ignores its reply, and attaches the adapter, which renders directly
 * from the same list. finish(View) closes the screen with RESULT_OK and a num extra of 1.
 */
package com.lorrezo.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

public class MessageCenterActivity extends AppCompatActivity {


    private ListView listView;
    /**
     * Filled only by loadData's success callback; the adapter reads it by position, so it is
     * filled before the adapter is set.
     */
    private List<Map<String,String>> list;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        findView();
    }

    private void findView() {
        // context has to be assigned before loadData runs, because loadData reads the stored user
        // id through it.
        context=this;
        list=new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        loadData();
    }

    private void loadData() {
        GetPost getPost=new GetPost();
        RequestParams params=new RequestParams();
        // When no user_id is stored, the empty default is sent as uid.
        params.put("uid", SPUtil.get(context, "user_id", "").toString());

        getPost.Post("http://server.example/index.php/Api/user/msg_list",params,new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Collects the comma-joined ids of unread messages while the rows are parsed.
                    StringBuffer ids=new StringBuffer("");
                    if(1==jsonObject.getInt("code")){
                        JSONArray array=jsonObject.getJSONArray("result");
                        // Every field is read with getString, so a missing key throws
                        // JSONException; the catch below then skips setting the adapter, and no
                        // rows are shown.
                        for(int i=0;i<array.length();i++){
                            Map<String,String> map=new HashMap<String, String>();
                            map.put("info",array.getJSONObject(i).getString("info"));
                            map.put("is_read",array.getJSONObject(i).getString("is_read"));
                            map.put("timestamp",array.getJSONObject(i).getString("timestamp"));
                            map.put("type",array.getJSONObject(i).getString("type"));
                            map.put("is_del",array.getJSONObject(i).getString("is_del"));
                            // Unread is decided by comparison with the string "0"; org.json's
                            // getString also turns a numeric 0 into "0".
                            if(array.getJSONObject(i).getString("is_read").equals("0")){
                                ids.append(array.getJSONObject(i).getString("id")+",");
                            }
                            list.add(map);
                        }
                        String idString=ids.toString();
                        if(!idString.equals("")){
                            // Drops the trailing comma: ids 5 and 9 give "5,9," and then "5,9".
                            idString=idString.substring(0,idString.length()-1);
                        }
                        GetPost getPost=new GetPost();
                        RequestParams params=new RequestParams();
                        // When there are no unread messages, ids is the empty string and the
                        // request is still sent.
                        params.put("ids",idString);
                        params.put("uid",SPUtil.get(context,"user_id","").toString());
                        // Both callbacks of the read-mark request are empty, so the list is shown
                        // whether or not that request succeeds.
                        getPost.Post("http://server.example/index.php/Api/User/msg_read", params, new AsyHttpCallBack() {
                            @Override
                            public void onSuccess(String result) {
                            }

                            @Override
                            public void onFail(String result) {

                            }
                        });
                        Myadapter adapter=new Myadapter();
                        listView.setAdapter(adapter);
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

    /**
     * Takes a View so it can act as a click handler, and returns RESULT_OK with num set to 1 to an
     * activity that started this one for a result.
     */
    public void finish(View v){
        Intent intent=new Intent();
        intent.putExtra("num",1);
        setResult(RESULT_OK,intent);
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
            // Inflates a new row on every call; convertView is not reused.
            View view=View.inflate(context,R.layout.message_item,null);
            TextView tv_type=(TextView) view.findViewById(R.id.tv_type);
            TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
            TextView content=(TextView) view.findViewById(R.id.content);
            // A type of "1" shows the order-message label, and every other type value shows the
            // system-message label.
            if(list.get(position).get("type").equals("1")){
                tv_type.setText("订单消息");
            }else {
                tv_type.setText("系统消息");
            }
            tv_time.setText(list.get(position).get("timestamp"));
            content.setText(list.get(position).get("info"));
            return view;
        }
    }
}
