/*
 * Shows a paged list of delivery orders for the stored user and lets the user move each order to
 * its next state. loadData posts the user ID and page number to the server with OkHttp. The
 * callback runs on a worker thread and stores the raw reply in result, then messages the handler.
 * The handler then runs success on the main thread, which parses the reply, appends it to datas
 * and builds the adapter when needed. Row buttons post a state change or a delete request and, on
 * success, remove that row from datas. Pull-down resets to page 1 and pull-up advances the page. A
 * "statep" preference flag makes onStart reload after the user returns from the detail screen.
 */
package com.lorrezo.distribution.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrezo.distribution.DistributionDetailActivity;
import com.lorrezo.distribution.Interface.Constants;
import com.lorrezo.distribution.R;
import com.lorrezo.distribution.adapters.AbsAdapter;
import com.lorrezo.distribution.bean.PeiSongBean;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.GsonUtil;
import com.lorrezo.distribution.utils.PullToRefreshView;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private PullToRefreshView pulltorefreshview;
    /**
     * Written on the OkHttp worker thread and read by success on the main thread. The handler
     * message sent after the write passes it from one thread to the other.
     */
    private String result;
    /**
     * This is 1-based and is sent as the "p" form field. It is reset to 1 for a full reload and
     * incremented for the next page.
     */
    private int page = 1;
    /**
     * The backing list, which is shared by reference with the adapter. Changes become visible only
     * after notifyDataSetChanged.
     */
    private List<PeiSongBean.ResultBeans> datas;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    PeiSongBean peiSongBean;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has just set the flag to "0", so the first start does nothing. Only a
        // return after onItemClick set it to "1" triggers this page-1 reload. The flag is not
        // reset here, so each later onStart also reloads until onCreateView runs again.
        if (((String) SPUtil.get(getActivity(), "statep", "0")).equals("1")) {
            if (datas != null) {
                datas.clear();
                page = 1;
                loadData();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View inflate = inflater.inflate(R.layout.fragment_all, container, false);
        listView = (ListView) inflate.findViewById(R.id.listview);
        fragment_all_all = (RelativeLayout) inflate.findViewById(R.id.fragment_all_all);
        pulltorefreshview = (PullToRefreshView) inflate.findViewById(R.id.pulltorefreshview);
        // The list must exist before loadData, because success appends into it.
        datas = new ArrayList<>();
        SPUtil.put(getActivity(), "statep", "0");
        loadData();
        listView.setOnItemClickListener(this);
        pulltorefreshview.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Clearing the list and notifying the adapter empties the ListView at once,
                // instead of leaving old rows visible while page 1 reloads.
                datas.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        });
        pulltorefreshview.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is raised before the request, so loadData sends the next page number.
                page++;
                loadData();
            }
        });


        return inflate;
    }


    /**
     * Created while the fragment is constructed on the main thread, so handleMessage runs there
     * and may touch views. what 0 means a reply arrived; any other value (onFailure sends 1) means
     * the request failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A detached fragment has no activity, so the message is dropped instead of touching
            // views that are gone.
            if (getActivity() == null) return;

            if (msg.what == 0) {
                success();

            } else {
                // The failure path also hides the dialog and stops both refresh indicators, so the
                // list does not stay stuck in a loading state.
                dialoge.dismiss();
                pulltorefreshview.onHeaderRefreshComplete();
                pulltorefreshview.onFooterRefreshComplete();
                Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_SHORT).show();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the main thread after a reply arrives. It stops both refresh indicators and hides
     * the dialog, then decides among appending, building a new adapter, or showing the empty
     * state.
     */
    public void success() {
        pulltorefreshview.onHeaderRefreshComplete();
        pulltorefreshview.onFooterRefreshComplete();
        dialoge.dismiss();
        peiSongBean = GsonUtil.gsonjs(result, PeiSongBean.class);
        // A non-empty page hides the empty placeholder and adds its orders to the end of datas.
        if (peiSongBean.getResult() != null && peiSongBean.getResult().size() > 0) {
            fragment_all_all.setVisibility(View.GONE);
            datas.addAll(peiSongBean.getResult());
            // Later pages reuse the adapter and only refresh it. Page 1 (first load, pull-down or
            // onStart reload) builds a new adapter. For example, page 1 with 10 orders builds an
            // adapter over 10 rows; pull-up fetches page 2 with 10 more, so datas holds 20 and the
            // adapter is only notified.
            if (page > 1 && adapter != null) {
                adapter.notifyDataSetChanged();
                return;
            }
            // Rows are recycled, so each state branch sets the button's visibility, text and
            // listener again for the order being bound.
            adapter = new AbsAdapter<PeiSongBean.ResultBeans>(getActivity(), R.layout.item_notshiped, datas) {
                @Override
                public void bindResponse(ViewHolder holder, PeiSongBean.ResultBeans data) {
                    ImageView imgIcon = (ImageView) holder.getView(R.id.img_item);
                    TextView order_number = (TextView) holder.getView(R.id.order_number);
                    TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                    TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                    TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                    final TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                    final Button btn_cimit = (Button) holder.getView(R.id.btn_cimit);
                    tv_price.setText("￥" + data.getGoods().getPrice());
                    tv_content.setText(data.getGoods().getTitle());
                    tv_count.setText("x" + data.getGoods().getNum() + "");

                    // The ID is parsed as a number and zero-padded to 11 digits. For example,
                    // "123" shows as 00000000123. A non-numeric ID makes Long.valueOf throw
                    // NumberFormatException.
                    Long l = Long.valueOf(data.getId());
                    order_number.setText("订单编号:" + String.format("%011d", l));
                    String pic = data.getGoods().getPics();
                    // An empty picture name skips the image request entirely.
                    if (!pic.equals("")) {
                        ImageLoader.getInstance().displayImage("http://shop-api.example/Uploads/" + pic, imgIcon);

                    }
                    // State codes decide the row. "0" offers a confirm-shipping button that posts
                    // state 10, and "30" offers confirm-payment, which posts 50. "50" offers
                    // delete, "10" and "40" hide the button, and "60" shows a grey button with no
                    // action.
                    final String type = data.getState_aa();
                    if (type.equals("0")) {
                        tv_type.setText("等待发货");
                        btn_cimit.setVisibility(View.VISIBLE);
                        btn_cimit.setBackgroundColor(0xff45a5fe);
                        btn_cimit.setText("确认发货");
                        btn_cimit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetPost getPost = new GetPost();
                                // The request sends the order ID and the target state code. A
                                // reply whose code is 1 counts as success.
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("order_id", data.getId());
                                requestParams.put("state_aa", "10");
                                getPost.Post("http://shop-api.example/index.php?m=Api&c=ShopCar&a=order_state_aa", requestParams, new AsyHttpCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (1 == jsonObject.getInt("code")) {
                                                // On success the row is removed from the shared list
                                                // and the adapter redraws. notifyDataSetChanged here
                                                // is the adapter's own method, because this code
                                                // sits inside the adapter.
                                                datas.remove(data);
                                                notifyDataSetChanged();
                                                Toast.makeText(getActivity(), "确认发货成功", Toast.LENGTH_LONG).show();


                                            } else {
                                                Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    } else if (type.equals("10")) {
                        tv_type.setText("等待确认收货");
                        btn_cimit.setVisibility(View.GONE);
                    } else if (type.equals("40")) {
                        tv_type.setText("已付款");
                        btn_cimit.setVisibility(View.GONE);
                    } else if (type.equals("30")) {
                        tv_type.setText("已收货");
                        btn_cimit.setBackgroundColor(0xff45a5fe);
                        btn_cimit.setVisibility(View.VISIBLE);
                        btn_cimit.setText("确认收款");
                        btn_cimit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GetPost getPost = new GetPost();
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("order_id", data.getId());
                                requestParams.put("state_aa", "50");
                                getPost.Post("http://shop-api.example/index.php?m=Api&c=ShopCar&a=order_state_aa", requestParams, new AsyHttpCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (1 == jsonObject.getInt("code")) {
                                                datas.remove(data);
                                                notifyDataSetChanged();
                                                Toast.makeText(getActivity(), "确认收款成功", Toast.LENGTH_LONG).show();

                                            } else {
                                                Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    } else if (type.equals("50")) {
                        tv_type.setText("已收款");

                        btn_cimit.setVisibility(View.VISIBLE);
                        btn_cimit.setText("删除订单");
                        btn_cimit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion sends m, c and a as GET parameters on the DING base,
                                // while the state changes above post to a URL that already carries
                                // them.
                                GetPost getPost = new GetPost();
                                RequestParams params = new RequestParams();
                                params.put("order_id", data.getId());
                                params.put("m", "Api");
                                params.put("c", "ShopCar");
                                params.put("a", "order_del");
                                getPost.Get(Constants.DING, params, new AsyHttpCallBack() {
                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (1 == jsonObject.getInt("code")) {
                                                datas.remove(data);
                                                notifyDataSetChanged();
                                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();

                                            } else {
                                                Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        });
                    } else if (type.equals("60")) {
                        tv_type.setText("已评价");
                        btn_cimit.setVisibility(View.VISIBLE);
                        btn_cimit.setText("已评价");
                        // Clearing the listener stops a recycled button from keeping an action set
                        // for a different order.
                        btn_cimit.setOnClickListener(null);
                        btn_cimit.setBackgroundColor(0xffaaaaaa);
                    }


                }
            };
            listView.setAdapter(adapter);
        } else {
            // An empty page while rows already exist means the end of the list was reached, so the
            // rows stay and a toast is shown. With no rows at all, the empty placeholder is shown
            // instead.
            if (datas != null && datas.size() != 0) {
                fragment_all_all.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "没有最新数据了", Toast.LENGTH_SHORT).show();
            } else {
                fragment_all_all.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Stays null until the first non-empty page-1 reply, and is replaced on every later page-1
     * load.
     */
    AbsAdapter<PeiSongBean.ResultBeans> adapter;
    /**
     * The placeholder shown when the user has no orders.
     */
    RelativeLayout fragment_all_all;

    /**
     * Shows the progress dialog, which success or the failure branch later dismisses. It then
     * posts user_id (empty if none is stored), the current page and state "all". A new
     * OkHttpClient is built for each call.
     */
    private void loadData() {
        dialoge.show();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("user_id", SPUtil.get(getActivity(), "user_id", "").toString());
        builder.add("p", String.valueOf(page));
        builder.add("state", "all");
        Request request = new Request.Builder()
                .url("http://shop-api.example/index.php?m=Api&c=PeiSong&a=checkMyDelivery")
                .post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // string() reads the whole body into memory and can be called only once for a
                // given response.
                result = response.body().string();
                Log.i("test", result);


                // The message is sent only after result is assigned, because success reads result
                // when it handles message 0.
                handler.sendEmptyMessage(0);


            }
        });


    }

    @Override
    public String getFragmentTitle() {
        return "全部";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Setting the flag makes onStart reload page 1 when the user comes back from the detail
        // screen. The clicked row's position indexes datas directly to get the order ID passed as
        // "pid".
        SPUtil.put(getActivity(), "statep", "1");
        Intent i = new Intent(getContext(), DistributionDetailActivity.class);
        i.putExtra("pid", datas.get(position).getId());
        startActivity(i);
    }
}
