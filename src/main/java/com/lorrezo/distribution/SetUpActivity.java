/*
 * Runs the settings screen, which shows the installed version name and opens sub-screens from
 * click handlers bound to view ids. "Check for new version" shows a progress dialog and hands off
 * to the Baidu auto-update UI, whose completion callback dismisses it. "Log out" first clears the
 * push alias and tags through a Handler-driven JPush call. It then resets the stored user
 * preferences, opens the login screen and finishes every activity in MyApplication.act, including
 * this one, which adds itself in onCreate.
 */
package com.lorrezo.distribution;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.lorrezo.distribution.base.MyApplication;
import com.lorrezo.distribution.utils.SPUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class SetUpActivity extends AppCompatActivity {
    private TextView tv_banben; // 版本
    private Context mContext;
    private ProgressDialog dialog;
    /**
     * Message ids for mHandler; only MSG_SET_TAGS is handled in its switch.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        mContext = this;
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        // Registering here lets logout finish this screen along with the rest of the list.
        MyApplication.act.add(this);
        tv_banben = (TextView) findViewById(R.id.tv_banben);
        tv_banben.setText(getVersion());
    }
    // 加载本地版本参数
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // 取不到时返回默认版本号
            e.printStackTrace();
            // Used when the package lookup throws, so the label always gets some text.
            return "1.2.1";
        }
    }

    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        @Override
        public void onCheckComplete() {
            // Closes the dialog shown in next() once the SDK finishes its check, whatever the
            // outcome.
            dialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing before teardown avoids leaking a dialog window if the screen closes during a
        // version check.
        dialog.dismiss();
        super.onDestroy();
    }

    public void next(View view){
        switch (view.getId()){
            case R.id.toChangeSec:
                Intent intent = new Intent(this,XiugaimimaActivity.class);
                startActivity(intent);
                break;
            case R.id.toChangePhoneNum:
                Intent intent2 = new Intent(this,SettingCNumberActivity.class);
                startActivity(intent2);
                break;
            case R.id.toFanKui:
                Intent intent3 = new Intent(this,FanKuiActivity.class);
                startActivity(intent3);
                break;
            case R.id.toNewVersion:
                dialog.show();
                BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
                break;
            case R.id.ToAboutUs:
                Intent intent4 = new Intent(this,AboutUsActivity.class);
                startActivity(intent4);
                break;
            case R.id.quitLogin:
                // Must run before the preferences are cleared, because setTag reads user_id to
                // decide whether to act.
                setTag();
                // user_log is reset to the integer 0, while the other keys are reset to empty
                // strings.
                SPUtil.put (mContext,"user_log",0);
                SPUtil.put(mContext,"user_id","");
                SPUtil.put(mContext,"user_name","");
                SPUtil.put(mContext,"user_pw","");
                SPUtil.put(mContext,"user_tel","");
                SPUtil.put(mContext, "pic", "");
                SPUtil.put (mContext,"phone","");
                SPUtil.put (mContext,"is_gk","");
                SPUtil.put (mContext,"company","");
                SPUtil.put (mContext,"address","");
                SPUtil.put (mContext,"license","");
                SPUtil.put (mContext,"area","");
                SPUtil.put (mContext,"region_area","");
                SPUtil.put (mContext,"dizhisss","");
                SPUtil.put (mContext,"zfb","");
                Intent intent5= new Intent(this, LoginActivity.class);
                startActivity(intent5);
                // Finishes each registered activity after startActivity, so the login screen is
                // what remains.
                for (Activity act:MyApplication.act
                ) {
                    act.finish();
                }
                break;
        }
    }
    public void finish(View view){
        finish();
    }

    private void setTag() {
        String tag = SPUtil.get(this,"user_id","").toString();
        // A logged-out user, with an empty user_id, skips the push update entirely.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            // The first piece that fails ExampleUtil's check aborts the whole update, so nothing
            // is sent.
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                return;
            }
            tagSet.add(sTagItme);
        }
        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, ""));
    }

    //设置alias or tags 与极光推送有关
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAGS:
                    // Ignores msg.obj and always passes an empty alias and an empty tag set,
                    // including on retries.
                    Set<String> set = new LinkedHashSet<String>();
                    JPushInterface.setAliasAndTags(getApplicationContext(), "", set, mTagsCallback);
                    break;

                default:
            }
        }
    };

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            // 0 is success. 6002 is retried after 60000 ms, and only if ExampleUtil reports a
            // connection at that moment. Every other code is left without a retry.
            switch (code) {
                case 0:
                    break;
                case 6002:
                    // 超时，60秒后重试
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
        }

    };

}
