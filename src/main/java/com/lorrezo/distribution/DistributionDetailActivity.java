/*
 * Shows one distribution order fetched by the order id in the Intent extra "pid", and lets the
 * user move it to its next state. loadData posts that id, parses the reply into DingDanDetail,
 * chooses the status label and action button from state_aa, then fills in the receiver, address,
 * goods and order fields. The buttons post a new state or a delete request for the same id, and
 * the two state changes call loadData again when the reply code is 1 so the screen follows the
 * server. FindAddr turns comma-separated area codes into place names, using the asset text that
 * GetRes reads on every call.
 */
package com.lorrezo.distribution;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.bean.DingDanDetail;
import com.lorrezo.distribution.bean.ProvinceBean;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.GsonUtil;
import com.lorrezo.distribution.utils.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销订单详情
 */
public class DistributionDetailActivity extends BaseActivity {

    private ImageView iv_img;
    private TextView tv_price;
    private TextView tv_num;
    private TextView tv_content;
    private TextView tv_address;
    private TextView my_tv_dingdan;
    private TextView tv_name;
    private TextView tv_phone;
    private LinearLayout shangpinLL;
    private TextView tv_bz;
    private TextView tv_dan;
    private TextView tv_time;
    private TextView tv_btn;
    /**
     * Set to this in initView so that toasts raised inside anonymous callbacks have a Context,
     * since "this" there refers to the callback object.
     */
    private Context context;
    /**
     * Holds the most recent parsed reply and is replaced on every loadData call, including the
     * reloads after a state change.
     */
    private DingDanDetail detail;
    private TextView tv_sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callbacks write into fields bound in initView, so those views must be bound before
        // the reply arrives.
        loadData();
    }

    //加载网络数据
    private void loadData() {
        // The inherited dialoge is dismissed in both onSuccess and onFail, so it closes whichever
        // way the request ends.
        dialoge.show();
        GetPost getPost=new GetPost();
        RequestParams params=new RequestParams();
        // The same "pid" extra is read again by each button request, so every action targets the
        // order shown here.
        params.put("order_id",getIntent().getStringExtra("pid"));
        getPost.Post("http://shop-api.example/index.php/Api/User/checkMyAnOrder", params, new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                dialoge.dismiss();
                detail= GsonUtil.gsonjs(result,DingDanDetail.class);
                // Integer.valueOf throws NumberFormatException on a null or non-numeric state, and
                // a state not listed below leaves the label and button as the layout or an earlier
                // load set them.
                switch (Integer.valueOf(detail.getResult().getState_aa())){
                    // State 0 (awaiting shipment): the button posts state_aa "10", which is the
                    // value that case 10 shows after the reload.
                    case 0://待发货
                        my_tv_dingdan.setText("等待发货");
                        tv_btn.setVisibility(View.VISIBLE);
                        tv_btn.setText("确认发货");
                        tv_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetPost getPost = new GetPost();
                                RequestParams params = new RequestParams();
                                params.put("order_id", getIntent().getStringExtra("pid"));
                                params.put("state_aa", "10");
                                getPost.Post("http://shop-api.example/index.php?m=Api&c=ShopCar&a=order_state_aa", params, new AsyHttpCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject(result);
                                            int code = object.getInt("code");
                                            // Only code 1 counts as success; any other code gives
                                            // no message and no reload, and a body that is not
                                            // JSON or has no "code" is only logged.
                                            if (1 == code) {
                                                Toast.makeText(context, "确认发货成功", Toast.LENGTH_LONG).show();
                                                // Reloading runs the whole fetch again, so the label
                                                // and button switch to the new state and a new
                                                // listener replaces this one.
                                                loadData();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Toast.makeText(context, "访问失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                        break;
                    // State 10 (awaiting receipt): the button text is set but the button is
                    // hidden, so this state offers no action.
                    case 10:
                        my_tv_dingdan.setText("等待确认收货");
                        tv_btn.setText("确认收货");
                        tv_btn.setVisibility(View.GONE);
                        break;
                    // State 30 (received): the button posts state_aa "50", which case 50 handles
                    // after the reload.
                    case 30:
                        my_tv_dingdan.setText("已收货");
                        tv_btn.setVisibility(View.VISIBLE);
                        tv_btn.setText("确认收款");
                        tv_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetPost getPost = new GetPost();
                                RequestParams params = new RequestParams();
                                params.put("order_id", getIntent().getStringExtra("pid"));
                                params.put("state_aa", "50");
                                getPost.Post("http://shop-api.example/index.php?m=Api&c=ShopCar&a=order_state_aa", params, new AsyHttpCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject(result);
                                            int code = object.getInt("code");
                                            if (1 == code) {
                                                Toast.makeText(context, "确认收款成功", Toast.LENGTH_LONG).show();
                                                loadData();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Toast.makeText(context, "访问失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                        break;
                    // State 40 (paid): shows the label only and hides the button.
                    case 40:
                        tv_btn.setVisibility(View.GONE);
                        my_tv_dingdan.setText("已付款");
                        break;
                    // State 50 (payment received): deletion is sent as a GET with m, c and a as
                    // parameters; success shows a toast but does not reload.
                    case 50:
                        my_tv_dingdan.setText("已收款");
                        tv_btn.setText("删除订单");
                        tv_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetPost getPost = new GetPost();
                                RequestParams params = new RequestParams();
                                params.put("order_id", getIntent().getStringExtra("pid"));
                                params.put("m", "Api");
                                params.put("c", "ShopCar");
                                params.put("a", "order_del");
                                getPost.Get("http://shop-api.example/index.php", params, new AsyHttpCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        JSONObject object = null;
                                        try {
                                            object = new JSONObject(result);
                                            int code = object.getInt("code");
                                            if (1 == code) {
                                                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Toast.makeText(context, "访问失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                        break;
                    // State 60 (rated): greys the button and sets no listener in this branch.
                    case 60:
                        my_tv_dingdan.setText("已评价");
                        tv_btn.setText("已评价");
                        tv_btn.setBackgroundColor(Color.parseColor("#AAAAAA"));
                        break;
                }
                tv_name.setText("收货人:   "+detail.getResult().getName());
                // Concatenating with "" turns the phone value into text, and a null value is shown
                // as "null".
                tv_phone.setText(detail.getResult().getTel()+"");

                String area = detail.getResult().getArea();
                String FindAddr=null;
                // The address line is written only when an area code is present; otherwise
                // tv_address keeps its earlier text.
                if (area!=null &&!area.equals("")) {
                    FindAddr= FindAddr(detail.getResult().getArea());
                    tv_address.setText("收货地址:   "+FindAddr+detail.getResult().getAddress());
                }
                String url=detail.getResult().getGoods().getPics();
                if (url!=null &&!url.equals("")) {
                    // The stored picture path is relative and is appended to the uploads base URL.
                    ImageLoader.getInstance().displayImage("http://shop-api.example/Uploads/"+url, iv_img);
                }
                tv_content.setText(detail.getResult().getGoods().getTitle()+"");
                tv_price.setText("￥"+detail.getResult().getGoods().getPrice());
                tv_num.setText(detail.getResult().getGoods().getSize()+"");
                // tv_num shows the goods size, and tv_sum shows the ordered quantity with an "x"
                // prefix.
                tv_sum.setText("x"+detail.getResult().getNum());
                tv_bz.setText("   备注： "+detail.getResult().getNote());
                // The numeric id is zero-padded to 11 digits, e.g. id "123" becomes "00000000123";
                // a non-numeric id makes Long.valueOf throw.
                Long aLong = Long.valueOf(detail.getResult().getId());
                tv_dan.setText(String.format("%011d",aLong));
                tv_time.setText(detail.getResult().getTimestamp());
            }
            @Override
            public void onFail(String result) {
                // A failed request only closes the dialog, shows no message, and leaves every
                // field as it was.
                dialoge.dismiss();
            }
        });
    }

    /**
     * Takes a View so it can act as a click handler, and just closes the activity.
     */
    public void finish(View v){
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_distribution;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("订单详情");
        setLeftBack();
    }

    @Override
    public void initView() {
        // Assigned before the views are bound so that callbacks can always reach a Context.
        context=this;
        tv_bz = (TextView) findViewById(R.id.tv_bz);
        shangpinLL = (LinearLayout) findViewById(R.id.shangpinLL);
        my_tv_dingdan = (TextView) findViewById(R.id.my_tv_dingdan);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_dan = (TextView) findViewById(R.id.tv_dan);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
    }

    /**
     * Left empty to satisfy BaseActivity; the listeners are set per state in loadData instead.
     */
    @Override
    public void setLisenter() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
    }

    /**
     * 解析省市县的代码向汉字转换
     * @param areacode 表示地区代码的字符串
     * @return 表示地区的汉字，如地址栏的数量为1则只解析出省份，2为市级，3为县级
     */
    public String FindAddr(String areacode){
        // Names are appended from province down to county, so a lookup that stops early returns
        // only the levels it matched.
        StringBuffer sb = new StringBuffer("");//用来拼装省市县

        ArrayList<ProvinceBean.Province> province=null;
        ProvinceBean provinceBean = null;
        String[] split=null;//用来保存切割后的字符串

        //判断是否符合代码字符串
        if(areacode != null && areacode.contains(",")){
            split = areacode.split(",");
        }else{
            split=new String[]{areacode};
        }

        // The whole region list is read and parsed again on each call.
        provinceBean = GsonUtil.gsonjs(GetRes(),ProvinceBean.class);
        province = provinceBean.result;//获取所有数据
        // With three codes, each level is matched by id inside its parent; e.g. "a,b,x" with no
        // county x yields only the province and city names.
        if(split.length == 3){
            //如果数据有3个，即数据为省市县
            for(ProvinceBean.Province p : province){
                //遍历所有省
                if(p.getId().equals(split[0])){
                    sb.append(p.getName());//遍历到该省则添加该省名字
                    List<ProvinceBean.Province.City> city = p.getChild();
                    for(ProvinceBean.Province.City c : city){
                        //遍历该省下的所有市
                        if(c.getId().equals(split[1])){
                            sb.append(c.getName());//遍历到该市，跟着添加该市的名字
                            List<ProvinceBean.Province.City.Country> country = c.getChild();
                            for(ProvinceBean.Province.City.Country con : country){
                                //再遍历所有该市下的县
                                if(con.getId().equals(split[2])){
                                    sb.append(con.getName());//遍历到县，跟着加上县的名字
                                    break;//无需再遍历，直接退出循环
                                }
                            }
                            break;//无需再遍历，直接退出循环
                        }
                    }
                    break;//无需再遍历，直接退出循环
                }
            }
        }
        //与上面的一致，只是这里只会解析出省市
        if(split.length == 2){
            // Two codes resolve the province and then a city inside it; an unknown city leaves
            // just the province name.
            for(ProvinceBean.Province p : province){
                if(p.getId().equals(split[0])){
                    sb.append(p.getName());
                    List<ProvinceBean.Province.City> city = p.getChild();
                    for(ProvinceBean.Province.City c : city){
                        if(c.getId().equals(split[1])){
                            sb.append(c.getName());
                            break;
                        }
                    }
                    break;
                }
            }
        }
        //与上面的一致，只是这里只会解析出省
        if(split.length == 1){
            // One code resolves only the province; an unknown code leaves sb empty.
            for(ProvinceBean.Province p : province){
                if(p.getId().equals(split[0])){
                    sb.append(p.getName());
                    break;
                }
            }
        }

        // Input with more than three codes matches no branch and returns "".
        return sb.toString();
    }
    public String GetRes(){
        // Lines are joined without separators using the platform default charset; on an
        // IOException the error is logged and whatever was read so far is returned.
        StringBuffer sb=new StringBuffer("");
        String line="";
        try {
            InputStream ins= null;
            ins = getResources().getAssets().open("tes.txt");
            BufferedReader reader=new BufferedReader(new InputStreamReader(ins));
            while ((line=reader.readLine())!=null)
            {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
