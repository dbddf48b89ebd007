/*
 * Shows the stored user's deliveries in state "50" as a paged, pull-to-refresh list, where each
 * row can delete its order and tapping a row opens the detail screen. setUserVisibleHint(true)
 * starts a new list at page 1 and calls loadData. Header pulls clear the list and reload page 1,
 * and footer pulls load the next page, both through the same loadData. loadData appends the parsed
 * rows to the datas list the adapter shows. Before leaving, onItemClick stores "statep" = "4",
 * which onStart reads back to trigger a reload. setUserVisibleHint relies on onCreateView having
 * set listView and pulltorefreshview.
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

public class YiShouKuanFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    PeiSongBean peiSongBean;
    /**
     * Page number sent as "p", starting at 1. Header pulls and onStart reloads reset it, and
     * footer pulls increment it.
     */
    private int page = 1;
    /**
     * The list shared with the adapter. It is null until the tab is first shown and is replaced
     * each time it is shown again.
     */
    private List<PeiSongBean.ResultBeans> datas;
    /**
     * Created from the first page with rows; later pages only notify it.
     */
    private AbsAdapter<PeiSongBean.ResultBeans> adapter;
    private PullToRefreshView pulltorefreshview;
    /**
     * Empty-state layout, made visible only when nothing has loaded.
     */
    private RelativeLayout fragment_all_all;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //在onStart方法中对数据进行刷新
        String statep = (String) SPUtil.get(getActivity(), "statep", "0");
        if (statep.equals("4")) {
            // When datas is still null, the first visible-hint call has not happened and will load
            // by itself.
            if (datas!=null) {
                datas.clear();
                page = 1;
                loadData();
            }
        }
    }

    private void loadData() {
        // The dialog comes from BaseFragment; both callbacks dismiss it unless the fragment is
        // detached.
        dialoge.show();
        GetPost getPost = new GetPost();
        RequestParams params = new RequestParams();
        params.put("user_id", SPUtil.get(getActivity(),"user_id","").toString());
        params.put("p", String.valueOf(page));
        // Requests code "50", which bindResponse labels 已收款.
        params.put("state", "50");
        getPost.Post("http://shop.example/index.php?m=Api&c=PeiSong&a=checkMyDelivery", params, new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Stops here when the fragment has no activity, so no view or Toast is touched
                // after detaching.
                if (getActivity() == null) return;
                dialoge.dismiss();
                // Both refresh indicators are closed, since this callback cannot tell which pull
                // started it.
                pulltorefreshview.onHeaderRefreshComplete();
                pulltorefreshview.onFooterRefreshComplete();
                peiSongBean = GsonUtil.gsonjs(result, PeiSongBean.class);
                // A missing or empty result list goes to the else branch and adds nothing.
                if (peiSongBean.getResult() != null && peiSongBean.getResult().size() > 0) {
                    datas.addAll(peiSongBean.getResult());
                    fragment_all_all.setVisibility(View.GONE);
                    // Later pages are already in datas through the existing adapter, so a notify
                    // is enough. Page 1 always builds a new adapter so it points at the current
                    // datas.
                    if (page > 1 && adapter != null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    adapter = new AbsAdapter<PeiSongBean.ResultBeans>(getActivity(), R.layout.item_yishoukuan, datas) {
                        @Override
                        public void bindResponse(final ViewHolder holder, final PeiSongBean.ResultBeans data) {
                            ImageView imgIcon = (ImageView) holder.getView(R.id.img_item);
                            TextView order_number = (TextView) holder.getView(R.id.order_number);
                            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
                            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                            TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                            TextView tv_type = (TextView) holder.getView(R.id.tv_type);
                            tv_price.setText("￥" + data.getGoods().getPrice());
                            tv_content.setText(data.getGoods().getTitle());
                            tv_count.setText("x" + data.getGoods().getNum());
                            // Parses the id and pads it to 11 digits, so "987" is shown as
                            // "00000000987". A non-numeric id throws NumberFormatException.
                            Long orderId = Long.valueOf(data.getId());
                            order_number.setText("订单编号:" +String.format("%011d", orderId));
                            Button btn_cimit = (Button) holder.getView(R.id.btn_cimit);
                            // In this list the row button deletes the order.
                            btn_cimit.setText("删除订单");
                            btn_cimit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GetPost getPost = new GetPost();
                                    RequestParams params = new RequestParams();
                                    // Unlike the payment confirmation in the sibling list, this
                                    // request is a GET, with the route sent as "m", "c" and "a"
                                    // parameters next to order_id.
                                    params.put("order_id", data.getId());
                                    params.put("m", "Api");
                                    params.put("c", "ShopCar");
                                    params.put("a", "order_del");
                                    getPost.Get("http://shop.example/index.php", params, new AsyHttpCallBack() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                int code = jsonObject.getInt("code");
                                                if (1 == code) {
                                                    //成功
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
                            // An empty pic skips the image load for this row.
                            String pic = data.getGoods().getPics();
                            if (!pic.equals("")) {
                                ImageLoader.getInstance().displayImage("http://shop.example/Uploads/" + pic, imgIcon);
                            }
                            // Known codes "10" to "50" set a label; an unknown code keeps the text
                            // from the previous binding.
                            String type = data.getState_aa();
                            if (type.equals("10")) {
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
                } else {
                    // With rows already listed, an empty response means the last page was passed;
                    // with none, the empty layout appears.
                    if (null != datas && datas.size() != 0) {
                        fragment_all_all.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "没有最新数据了", Toast.LENGTH_SHORT).show();
                    } else {
                        fragment_all_all.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                if (getActivity() == null) return;
                dialoge.dismiss();
                pulltorefreshview.onHeaderRefreshComplete();
                pulltorefreshview.onFooterRefreshComplete();
                // The callback's failure text is shown directly.
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A new list is created on every visible-hint call; the old adapter keeps the old list
            // until page 1 returns rows and a new adapter replaces it.
            datas = new ArrayList<>();
            page = 1;
            loadData();
            listView.setOnItemClickListener(this);
            pulltorefreshview.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(PullToRefreshView view) {
                    // Clearing and notifying first empties the visible list while page 1 reloads.
                    datas.clear();
                    if (adapter != null) adapter.notifyDataSetChanged();
                    page = 1;
                    loadData();
                }
            });
            pulltorefreshview.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                @Override
                public void onFooterRefresh(PullToRefreshView view) {
                    // page is raised before loadData, which sends it as "p".
                    page++;
                    loadData();
                }
            });
        }
        // Called after the listeners are registered.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        super.onCreateView(inflater, container, saveInstanceState);
        // Inflated into container without attaching, and the three fields are looked up again.
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        fragment_all_all = (RelativeLayout) view.findViewById(R.id.fragment_all_all);
        pulltorefreshview = (PullToRefreshView) view.findViewById(R.id.pulltorefreshview);
        return view;
    }

    @Override
    public String getFragmentTitle() {
        return "已收款";
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Marker value read by onStart on return.
        SPUtil.put(getActivity(), "statep", "4");
        Intent intent = new Intent(getContext(), DistributionDetailActivity.class);
        // position matches datas because the adapter displays that list.
        intent.putExtra("pid", datas.get(position).getId());
        startActivity(intent);
    }
}
