/*
 * Base screen that each activity extends to get a fixed setup sequence and shared helpers.
 * onCreate removes the title bar, locks portrait, sets the layout and builds the shared progress
 * dialog. It then calls the subclass hooks in a fixed order: initView, OnActCreate, setLisenter,
 * initData. The other methods cover several tasks: title-bar views, fragment swaps into a
 * container, hiding the keyboard, toasts, click wiring, copying the logo asset to storage and
 * reading the device ID. onDestroy removes the activity from the application's activity list.
 */
package com.lorrezo.distribution.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.distribution.R;
import com.lorrezo.distribution.fragments.BaseFragment;
import com.lorrezo.distribution.utils.LogUtil;
import com.lorrezo.distribution.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = BaseActivity.class.getSimpleName();

    private TextView title_center_text;
    private ImageView search_left_img;
    private Button search_right_btn;
    private EditText search_center_et;
    public LayoutInflater mInflater;
    private Button title_left_text;
    private ImageView title_left_image;
    private ImageView title_right_image;
    private ImageView title_center_right_image;
    private TextView title_right_text;
    private RelativeLayout title_rel;
    /**
     * The title helpers setLeftRedBack, setLeftImage, setRightText and setTitlte act only while
     * this is true. When it is false they return without touching any view, so the title_* fields
     * are read only under this guard.
     */
    private boolean loadTitle = false;
    private boolean loadSearch = false;
    public static String szImei; // IMEI,唯一
    public Context mContext;
    /**
     * This progress dialog is built in onCreate before any subclass hook runs, so initView and
     * later hooks can show it.
     */
    protected Dialog dialoge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView below, or the framework throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A layout ID of 0 skips setContentView. Such a subclass must set its content itself, or
        // the findViewById-based helpers return null.
        if (getLayout() != 0)
            setContentView(getLayout());
        mContext=this;
        dialoge=new Dialog(this, R.style.progress_dialog);
        dialoge.setContentView(R.layout.dialog);
        // The Back key can dismiss the dialog, but taps outside it cannot.
        dialoge.setCancelable(true);
        dialoge.setCanceledOnTouchOutside(false);
        dialoge.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The order is fixed: views are found first, then creation logic, then listeners, then
        // data loading. This way listeners and data code can rely on fields set in initView.
        initView();
        OnActCreate(savedInstanceState);
        setLisenter();
        initData();

    }

    public abstract void OnActCreate(Bundle savedInstanceState);

    public abstract void initView();

    public abstract int getLayout();

    public abstract void setLisenter();

    public abstract void initData();

    public boolean isEmpty(String info) {
        return StringUtils.isEmpty(info);
    }

    /**
     * The title view is looked up on each call, so a layout without title_tv_title turns this into
     * a no-op. Tapping the title, including its left arrow drawable, closes the activity.
     */
    public void setTitleAndBack(CharSequence title) {
        TextView title_tv = (TextView) findViewById(R.id.title_tv_title);
        if (title_tv != null) {
            title_tv.setText(title);
            title_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ty_zuo,
                    0, 0, 0);
            title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setLeftBack() {
        ImageView title_img_left = (ImageView) findViewById(R.id.title_img_left);
        if (title_img_left != null) {
            title_img_left.setVisibility(View.VISIBLE);
            title_img_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    /**
     * Only shown == 1 changes the view; any other value leaves the right-hand image as it is. Each
     * tap starts the given Intent, so the same Intent object is reused for every click.
     */
    public void setright(int shown,int imgres,Intent ii) {
        ImageView title_right = (ImageView) findViewById(R.id.title_right);
        if(shown==1)
        {
            title_right.setVisibility(View.VISIBLE);
            title_right.setImageResource(imgres);
            title_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(ii);
                }
            });
        }



    }

    public void setTitle(CharSequence title) {
        TextView title_tv = (TextView) findViewById(R.id.title_tv_title);
        if (title_tv != null) {
            title_tv.setText(title);

            title_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing nulls clears any compound drawable, such as the arrow added by setTitleAndBack.
     */
    public void setTitleNoPic(CharSequence title) {
        TextView title_tv = (TextView) findViewById(R.id.title_tv_title);
        if (title_tv != null) {
            title_tv.setText(title);
            title_tv.setCompoundDrawables(null, null, null, null);
        }
    }

    public void hideInputMethod() {
        InputMethodManager inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A focused view is needed because its window token identifies the window whose keyboard
        // is hidden.
        if (inputMethod.isActive() && getCurrentFocus() != null) {
            inputMethod.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 切换Fragment
     *
     * @param id       Fragment容器ID
     * @param fragment Fragment对象
     */
    public void switchFragment(int id, BaseFragment fragment) {
        // Defaults: no arguments Bundle and fade animations on.
        switchFragment(id, fragment, null, true);
    }

    /**
     * 切换Fragment
     *
     * @param id       Fragment容器ID
     * @param fragment Fragment对象
     * @param bundle   Bundle对象
     */
    public void switchFragment(int id, BaseFragment fragment, Bundle bundle) {
        switchFragment(id, fragment, bundle, true);
    }

    /**
     * 切换Fragment
     *
     * @param id       Fragment容器ID
     * @param fragment Fragment对象
     * @param hasAnim  是否开启动画
     */
    public void switchFragment(int id, BaseFragment fragment, boolean hasAnim) {
        switchFragment(id, fragment, null, hasAnim);
    }

    /**
     * 切换Fragment
     *
     * @param id       Fragment容器ID
     * @param fragment Fragment对象
     * @param bundle   Bundle对象
     * @param hasAnim  是否开启动画
     */
    public void switchFragment(int id, BaseFragment fragment, Bundle bundle, boolean hasAnim) {
        // A null fragment makes this a no-op instead of throwing.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            if (hasAnim) {
                // The four resources are enter, exit, pop-enter and pop-exit, so the same fade
                // pair is used both forward and backward.
                fragmentTransaction.setCustomAnimations(
                        R.anim.fragment_fadein, R.anim.fragment_fadeout,
                        R.anim.fragment_fadein, R.anim.fragment_fadeout);
            }
            // A null bundle is passed through as-is, so the fragment gets no arguments in that
            // case.
            fragment.setArguments(bundle);
            // Replace removes whatever fragment is in the container. The simple class name is used
            // as the tag, so findFragmentByTag with that name finds it. No back-stack entry is
            // added, so Back does not restore the previous fragment.
            fragmentTransaction.replace(id, fragment,
                    fragment.getClass().getSimpleName()).commit();
        }
    }


    public void setLeftRedBack(){
        if(loadTitle){
            title_left_image.setVisibility(View.VISIBLE);
            title_left_image.setImageResource(R.drawable.back_normal_2x);
            title_left_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    /***
     * 设置左边按钮背景
     * @param left_resId
     * @param listener
     */
    public void setLeftImage(int left_resId, View.OnClickListener listener){
        if(loadTitle){
            title_left_image.setVisibility(View.VISIBLE);
            title_left_image.setImageResource(left_resId);
            title_left_image.setOnClickListener(listener);
        }
    }


    /***
     *这是右边文字
     * @param centerText
     * @param listener
     */
    public void setRightText(String centerText, View.OnClickListener listener){
        if(loadTitle){
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText(centerText);
            title_right_text.setOnClickListener(listener);
        }
    }
    /***
     *这是右边文字
     * @param centerText

     */
    public void setRightText(String centerText){
        if(loadTitle){
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText(centerText);
        }
    }


    /***
     * 设置标题
     * @param title
     */
    public void setTitlte(String title){
        if(loadTitle){
            title_center_text.setVisibility(View.VISIBLE);
            title_center_text.setText(title);
        }
    }


    /**
     * Delegates to the application singleton, so toasts are shown through one shared place.
     */
    public void ShowToast(String string) {
        MyApplication.getApp().showToast(string);
    }

    /***
     * @param resId
     * @param listener
     */
    public View setViewClick(int resId, View.OnClickListener listener) {
        View v = findViewById(resId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return v;
    }

    /***
     * @param resId
     */
    public View setViewClick(int resId) {
        // The activity itself is the listener here, which is why this class implements
        // View.OnClickListener. Clicks reach the subclass's onClick.
        return setViewClick(resId, this);
    }

    /**
     * The bundled logo asset is copied to the root of external storage, overwriting any file
     * already there on each call. The method returns that absolute path, or null if any
     * IOException occurs while opening, reading or writing.
     */
    public String getLogo() {
        File file;
        FileOutputStream fos;
        byte[] buffer;
        int len;
        try {
            InputStream is = getResources().getAssets()
                    .open("ic_logo.png");
            file =new File(Environment.getExternalStorageDirectory(),
                    "ic_logo.png");
            fos = new FileOutputStream(file);
            buffer = new byte[1024];
            len = 0;
            // read returns -1 at end of stream, and only len bytes are written, so the last
            // partial chunk is exact. For example, a 2500-byte asset is written as 1024, 1024 and
            // 452 bytes.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Environment.getExternalStorageDirectory()
                + "/ic_logo.png";
    }

    /**
     * s is a fallback that is returned if the lookup throws, for example a SecurityException
     * without the phone-state permission. Otherwise the result of getDeviceId is returned, which
     * may itself be null.
     */
    public static String getImei( Context context,String s ) {
        try {
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager)
                    context.getSystemService(TELEPHONY_SERVICE);
            s = mTelephonyMgr.getDeviceId();
        } catch( Exception e ) {
            LogUtil.e( BaseActivity.class.getSimpleName(), e.getMessage() );
        }
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除统一管理的Activity
        MyApplication.getApp().unDestroyActivityList.remove(this);
    }
}
