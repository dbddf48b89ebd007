/*
 * Shows an about screen whose version label is "版本 " followed by the installed package's
 * versionName. If the package lookup throws, a fixed fallback string is shown instead.
 */
package com.lorrezo.distribution;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + getVersion());
    }

    // 加载本地版本参数
    private String getVersion() {
        // Any exception from the package manager is logged and replaced by the hard-coded fallback
        // rather than propagated to onCreate.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.2.1";
        }
    }

    /**
     * The View parameter matches the signature Android requires for a handler named in a layout's
     * onClick attribute; it just closes the screen.
     */
    public void finish(View view){
        finish();
    }
}
