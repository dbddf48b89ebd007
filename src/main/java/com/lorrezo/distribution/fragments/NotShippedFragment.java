/*
 * Shows the current user's orders requested with state "0", fetched page by page from the delivery
 * endpoint into a pull-to-refresh list. Each time the fragment becomes visible, setUserVisibleHint
 * starts a fresh list at page 1 and wires the pull listeners; pulling down clears and reloads page
 * 1, and pulling up appends the next page. Every row has a button that posts a state change for
 * its order and drops the row on success. Tapping a row stores "statep" as "2" and opens the
 * detail screen, and onStart reloads from page 1 while that stored value is "2".
 */
package com.lorrezo.distribution.fragments;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 未发货
 */
public class NotShippedFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Empty-state view, made visible only when a load returns no rows and the list is still empty.
     */
    private RelativeLayout fragment_all_all;
    private ListView listView;
    /**
     * Rows backing the adapter; null until the fragment first becomes visible, then replaced by a
     * new list on each visibility and cleared on refresh.
     */
    private List<PeiSongBean.ResultBeans> datas;
    private AbsAdapter<PeiSongBean.ResultBeans> adapter;

    PeiSongBean peiSongBean;
    /**
     * One-based page number sent as "p"; reset to 1 on every full reload.
     */
    private int page = 1;

    private PullToRefreshView pulltorefreshview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning from the detail screen opened by onItemClick, which stored "2", reloads page
        // 1; the null check skips this before the first visible load has created datas.
        if ("2".equals(SPUtil.get(getActivity(), "statep", "0"))) {
            if (datas != null) {
                datas.clear();
                page = 1;
                loadData();
            }
        }

    }

    private void loadData() {
        // dialoge exists only after BaseFragment.onCreateView has run, so loads must follow view
        // creation.
        dialoge.show();
        GetPost post = new GetPost();
        RequestParams params = new RequestParams();
        params.put("user_id", SPUtil.get(getActivity(), "user_id", "").toString());
        params.put("p", page + "");
        params.put("state", "0");
        post.Post("http://api.example/index.php?m=Api&c=PeiSong&a=checkMyDelivery", params, new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The response may arrive after the fragment is detached; returning early avoids
                // touching its views and the activity.
                if (getActivity() == null) return;
                dialoge.dismiss();
                // Both are completed because either a header or a footer pull may have started
                // this load.
                pulltorefreshview.onHeaderRefreshComplete();
                pulltorefreshview.onFooterRefreshComplete();
                peiSongBean = GsonUtil.gsonjs(result, PeiSongBean.class);
                //设置数据适配器
                if (peiSongBean.getResult() != null && peiSongBean.getResult().size() > 0) {
                    // Rows are appended, e.g. 10 rows on p=1 plus 10 on p=2 gives 20; a page 1
                    // load always follows a clear.
                    datas.addAll(peiSongBean.getResult());
                    fragment_all_all.setVisibility(View.GONE);
                    // Later pages only refresh the existing adapter, which already wraps the same
                    // list; page 1, or a missing adapter, builds a new one.
                    if (page > 1 && adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    adapter = new AbsAdapter<PeiSongBean.ResultBeans>(getActivity(), R.layout.item_notshiped, datas) {
                        @Override
                        public void bindResponse(AbsAdapter<PeiSongBean.ResultBeans>.ViewHolder holder, final PeiSongBean.ResultBeans data) {
                            ImageView imgIcon = (ImageView) holder.getView(R.id.img_item);
                            TextView order_number = (TextView) holder.getView(R.id.order_number);
                            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                            TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                            TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                            tv_price.setText("￥" + data.getGoods().getPrice());
                            tv_content.setText(data.getGoods().getTitle());
                            tv_count.setText("x" + data.getGoods().getNum());
                            String pic = data.getGoods().getPics();
                            Long l = Long.valueOf(data.getId());
                            // The numeric id is zero-padded to 11 digits, so id "123" shows as
                            // 00000000123; a non-numeric id throws NumberFormatException.
                            order_number.setText("订单编号:" + String.format("%011d", l));
                            Button btn_cimit = (Button) holder.getView(R.id.btn_cimit);
                            btn_cimit.setText("确认发货");
                            btn_cimit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GetPost post = new GetPost();
                                    RequestParams params = new RequestParams();
                                    // Posts state_aa "10" for this order; only a response whose
                                    // code is 1 removes the row locally, anything else shows an
                                    // error toast.
                                    params.put("order_id", data.getId());
                                    params.put("state_aa", "10");
                                    post.Post("http://api.example/index.php?m=Api&c=ShopCar&a=order_state_aa", params, new AsyHttpCallBack() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject object = new JSONObject(result);
                                                int code = object.getInt("code");
                                                if (1 == code) {
                                                    datas.remove(data);
                                                    // Inside the anonymous adapter this refreshes the
                                                    // adapter itself, so the removed row disappears
                                                    // without a reload.
                                                    notifyDataSetChanged();
                                                    Toast.makeText(getActivity(), "确认发货成功", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "访问失败", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                // An unparsable response is only logged and the row
                                                // stays.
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
                            // An empty pics value skips the image load, leaving the ImageView as
                            // it was.
                            if (!pic.equals("")) {
                                //加载图片（图片的链接，图片）
                                ImageLoader.getInstance().displayImage("http://api.example/Uploads/" + pic, imgIcon);
                            }
                            // Only these state_aa codes set a label; any other value leaves
                            // tv_type untouched.
                            String type = data.getState_aa();
                            if (type.equals("0")) {
                                tv_type.setText("等待发货");
                            } else if (type.equals("20")) {
                                tv_type.setText("已发货");
                            } else if (type.equals("30")) {
                                tv_type.setText("已收货");
                            } else if (type.equals("40")) {
                                tv_type.setText("已付款");
                            } else if (type.equals("50")) {
                                tv_type.setText("已收款");
                            }
                        }
                    };
                    listView.setAdapter(adapter);
                } else if (datas == null || datas.size() == 0) {
                    // No rows came back and nothing is listed, so the empty-state view shows;
                    // otherwise earlier pages remain and the toast reports the end of data.
                    fragment_all_all.setVisibility(View.VISIBLE);
                } else {
                    fragment_all_all.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "没有最新数据了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null) return;
                dialoge.dismiss();
                pulltorefreshview.onHeaderRefreshComplete();
                pulltorefreshview.onFooterRefreshComplete();
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public String getFragmentTitle() {
        return "未发货";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called first so the base class builds dialoge before any load uses it.
        super.onCreateView(inflater, container, savedInstanceState);
        // The view comes from fragment_all, carrying the list, the empty-state view and the
        // pull-to-refresh container found below.
        View inflate = inflater.inflate(R.layout.fragment_all, container, false);
        listView = (ListView) inflate.findViewById(R.id.listview);
        fragment_all_all = (RelativeLayout) inflate.findViewById(R.id.fragment_all_all);
        pulltorefreshview = (PullToRefreshView) inflate.findViewById(R.id.pulltorefreshview);
        return inflate;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible it starts over with a new list at page 1, and the
        // item and pull listeners are set again.
        if (isVisibleToUser)

        {
            datas = new ArrayList<PeiSongBean.ResultBeans>();
            page = 1;
            loadData();
            //条目监听
            listView.setOnItemClickListener(this);
            pulltorefreshview.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(PullToRefreshView view) {//下拉刷新
                    // Clearing and notifying first empties the shown list while page 1 reloads.
                    datas.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    page = 1;
                    loadData();
                }
            });
            pulltorefreshview.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                @Override
                public void onFooterRefresh(PullToRefreshView view) {//上拉刷新
                    // Advanced before loading so the request asks for the next page and its rows
                    // are appended.
                    page++;
                    loadData();
                }
            });
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //在此处进行订单详情页的跳控制页面
        SPUtil.put(getActivity(), "statep", "2");

        // The "statep" value written just above makes onStart reload this list after the detail
        // screen returns; the detail gets the order id as "pid".
        Intent intent = new Intent(getContext(), DistributionDetailActivity.class);
        intent.putExtra("pid", datas.get(position).getId());
        startActivity(intent);
    }
}
