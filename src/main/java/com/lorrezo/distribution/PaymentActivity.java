/*
 * Loads the signed-in user's money records from the backend once, on creation, and lists them
 * through an AbsAdapter over JSON objects. The user id from SPUtil is posted to
 * Constants.JIFENMINGXI, and when the reply's code is 1 its result array is appended to the list
 * and the adapter is set. Any other code, a parse error or a failed request leaves the ListView
 * without an adapter. Each row maps the numeric type to a label from TYPES and shows the amount,
 * info and timestamp.
 */
package com.lorrezo.distribution;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.distribution.Interface.Constants;
import com.lorrezo.distribution.adapters.AbsAdapter;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细
 */
public class PaymentActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Indexed by type minus one, so type 1 maps to the first label and type 4 to the last.
     */
    private static final String[] TYPES = {"已发放", "已转出", "已兑换", "待结算"};
    private List<JSONObject> list;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // The context is kept in a field because the anonymous callback and the adapter built
        // inside it need an outer Context.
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
                    // getInt throws JSONException when code is missing or not numeric, which lands
                    // in the catch with no adapter set.
                    if(1==jsonObject.getInt("code")){
                        JSONArray array=jsonObject.getJSONArray("result");
                        for(int i=0;i<array.length();i++){
                            // Records are appended in the order the server returns them; nothing
                            // here sorts them.
                            list.add(array.getJSONObject(i));
                        }
                        listView.setAdapter(new AbsAdapter<JSONObject>(context, R.layout.item_payment, list) {
                            @Override
                            public void bindResponse(ViewHolder holder, JSONObject data) {
                                // optInt gives 0 for a missing or unparsable type, which falls
                                // outside 1..4 and shows an empty label; type 3, for example,
                                // reads TYPES[2].
                                int type = data.optInt("type");
                                ((TextView) holder.getView(R.id.tv_type)).setText(type >= 1 && type <= 4 ? TYPES[type - 1] : "");
                                ((TextView) holder.getView(R.id.tv_money)).setText("￥" + data.optString("money"));
                                ((TextView) holder.getView(R.id.tv_info)).setText(data.optString("info"));
                                ((TextView) holder.getView(R.id.tv_time)).setText(data.optString("timestamp"));
                            }
                        });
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
}
