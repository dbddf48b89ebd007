/*
 * Hosts the rider's delivery-order screen, where a ViewPager pages across five order-list
 * fragments and four menu entries open the account, profile, messages and settings screens. Setup
 * runs through the BaseActivity hooks overridden here, and the activity adds itself to
 * MyApplication's static activity list in OnActCreate. The messages entry first posts the stored
 * user id to the message-list endpoint. It then counts unread order and system messages and passes
 * both counts to the message screen as extras.
 */
package com.lorrezo.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.base.MyApplication;
import com.lorrezo.distribution.fragments.AllFragment;
import com.lorrezo.distribution.fragments.BaseFragment;
import com.lorrezo.distribution.fragments.NotShippedFragment;
import com.lorrezo.distribution.fragments.YiChuKuFragment;
import com.lorrezo.distribution.fragments.YiShouHuoFragment;
import com.lorrezo.distribution.fragments.YiShouKuanFragment;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.RequestParams;
import com.lorrezo.distribution.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的配送单
 */
public class MineActivity extends BaseActivity {

    private ViewPager viewpager;
    /**
     * The fragment instances are created once with the activity and handed out by the adapter, so
     * array order is tab order and a position always maps to the same object.
     */
    private BaseFragment[] fragments = {new AllFragment(), new NotShippedFragment(),
            new YiChuKuFragment(), new YiShouHuoFragment(), new YiShouKuanFragment()};

    @Override
    public int getLayout() {
        return R.layout.activity_mine;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("我的配送单");
        MyApplication.act.add(this);
    }

    @Override
    public void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // 预先创建全部页面的视图，后四页在 setUserVisibleHint(true) 中加载数据
        viewpager.setOffscreenPageLimit(4);
        // The adapter reads straight from the fragments array, so there are five pages and each
        // tab title comes from that fragment's getFragmentTitle.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragments[position].getFragmentTitle();
            }
        });
    }

    @Override
    public void setLisenter() {
        // These four ids are the ones onClick switches on; an id added here needs a matching case
        // there, or it falls to default and does nothing.
        setViewClick(R.id.mine_account);
        setViewClick(R.id.mine_ziliao);
        setViewClick(R.id.mine_xiaoxi);
        setViewClick(R.id.mine_setup);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_account:
                // 我的账户
                startActivity(new Intent(this, MineAccountActivity.class));
                break;
            case R.id.mine_ziliao:
                // 认证资料
                startActivity(new Intent(this, GerenziliaoActivity.class));
                break;
            case R.id.mine_xiaoxi:
                // 消息
                openMessages();
                break;
            case R.id.mine_setup:
                // 设置
                startActivity(new Intent(this, SetUpActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 统计未读的订单消息(num)和系统消息(sum)后打开消息页
     */
    private void openMessages() {
        // The intent is built before the request and is final so both callbacks can start it; the
        // message screen opens on success and on failure, with count extras only on success.
        final Intent intent = new Intent(this, XiaoXiAcitivty.class);
        GetPost post = new GetPost();
        RequestParams params = new RequestParams();
        // The stored user id defaults to an empty string, so without a saved id the request still
        // sends uid with an empty value.
        params.put("uid", SPUtil.get(this, "user_id", "").toString());
        post.Post("http://server.example/index.php/Api/user/msg_list", params, new AsyHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // The counts start at zero and the extras are put even if parsing throws part-way,
                // so a malformed reply passes whatever was counted before the failure. For
                // example, entries (is_read "0", type "1"), (is_read "0", type "2") and (is_read
                // "1", type "1") give num 1 and sum 1.
                int num = 0;
                int sum = 0;
                try {
                    JSONArray array = new JSONObject(result).getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject msg = array.getJSONObject(i);
                        // Only unread entries are counted; unread entries of any type other than
                        // "1" or "2" are ignored.
                        if ("0".equals(msg.getString("is_read"))) {
                            if ("1".equals(msg.getString("type"))) {
                                num++;
                            } else if ("2".equals(msg.getString("type"))) {
                                sum++;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("num", num);
                intent.putExtra("sum", sum);
                startActivity(intent);
            }

            @Override
            public void onFail(String result) {
                startActivity(intent);
            }
        });
    }
}
