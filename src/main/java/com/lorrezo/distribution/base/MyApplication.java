/*
 * Application subclass that keeps a static reference to itself for getApp and sets up the
 * universal image loader with its default configuration at start-up. It also holds shared activity
 * lists and a short-toast helper.
 */
package com.lorrezo.distribution.base;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication app;
    public static List<Activity> act = new ArrayList<Activity>();
    public List<Activity> unDestroyActivityList = new ArrayList<Activity>();

    public static MyApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The reference is set only here, so getApp returns null before the application's onCreate
        // has run.
        app = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
