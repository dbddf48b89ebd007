/*
 * Shows the user's authentication profile. The text rows are filled from values kept through
 * SPUtil, and tapping a row opens a separate screen for editing it. Two image flows share the flag
 * field. With flag 0, the avatar is taken by camera or picked from the gallery, cropped to a
 * square, uploaded, stored under "pic" and then reported through load with tag 0. With flag 1, the
 * license image is read through PhotoUtil, uploaded by install, stored under "license" and
 * reported through load with tag 1. onRestart re-reads the stored text values, so edits made in
 * the child screens show up on return. Two helpers read a province/city/district JSON asset and
 * turn comma-separated ids into joined place names.
 */
package com.lorrezo.distribution;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.distribution.base.BaseActivity;
import com.lorrezo.distribution.bean.ProvinceBean;
import com.lorrezo.distribution.utils.AsyHttpCallBack;
import com.lorrezo.distribution.utils.BitmapBase64;
import com.lorrezo.distribution.utils.GetPost;
import com.lorrezo.distribution.utils.GsonUtil;
import com.lorrezo.distribution.utils.LogUtil;
import com.lorrezo.distribution.utils.PhotoUtil;
import com.lorrezo.distribution.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证资料页面
 */
public class GerenziliaoActivity extends BaseActivity {

    private TextView wodetouxiangTV, lianxidianhuaTV, gonsinameTV, ifguadiaoTV, gongsidizhiTV, tv_quyu;
    private ImageView gerenxinxi_vip, iv_img;
    private TextView nichengTV;
    private RelativeLayout rl_nichengTV, rl_lianxidianhuaTV, rl_ifguadiao, rl_gonsiname, rl_gongsidizhi, rl_fuzhequyu;
    /**
     * Rounded display options, built in initView and used for the avatar both at startup and after
     * a successful upload in handResult.
     */
    DisplayImageOptions options;

    // 上传图片后服务器返回的结果
    private String imgurl = "";

    /**
     * Request codes for the avatar flow. NONE is compared with the result code and equals
     * Activity.RESULT_CANCELED (0), so a cancelled picker or crop stops onActivityResult early.
     */
    private static final int NONE = 0;
    private static final int PHOTOHRAPH = 1;// 拍照
    private static final int PHOTOZOOM = 2; // 缩放
    private static final int PHOTORESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private Dialog dialog;
    private PhotoUtil photoUtil;
    /**
     * Selects which image an incoming activity result belongs to: 0 for the avatar, 1 for the
     * license. onClick sets it before any picker starts, and onActivityResult only reads it.
     */
    private int flag = 0;

    @Override
    public void onClick(View v) {
        // Only these ids have cases. Clicks from views registered in setLisenter whose ids are not
        // listed here, such as the inner text views, pass through the switch with no effect.
        switch (v.getId()) {
            case R.id.iv_img:
                // The flag-1 branch of onActivityResult reads paths and bitmaps through this
                // instance, so it must be created here before that branch can run.
                flag = 1;
                photoUtil = new PhotoUtil(this);
                break;
            case R.id.gerenxinxi_vip:
                flag = 0;
                // The dialog is shown before its content view is replaced, and the field keeps
                // this instance so dismiss() closes the same dialog from takePic, choosePic or
                // cancle.
                dialog = new AlertDialog.Builder(this).create();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_pic, null);
                dialog.show();
                dialog.getWindow().setContentView(view);
                setDialogAinmBotton(this, dialog);

                break;
            case R.id.rl_nichengTV:
                Intent xiugainichengIntent = new Intent(mContext, XiugainichengActivity.class);
                startActivity(xiugainichengIntent);
                break;
            case R.id.rl_lianxidianhuaTV:
                Intent lianxidianhuaIntent = new Intent(mContext, LianxidianhuaActivity.class);
                startActivity(lianxidianhuaIntent);
                break;
            case R.id.rl_ifguadiao:
                Intent guadiaoIntent = new Intent(mContext, IfGuaDiaoActivity.class);
                startActivity(guadiaoIntent);
                break;
            case R.id.rl_gonsiname:
                Intent gongsinameIntent = new Intent(mContext, GongSiNameActivity.class);
                gongsinameIntent.putExtra("tag", 2);
                startActivity(gongsinameIntent);
                break;
            case R.id.rl_gongsidizhi:
                Intent gongsidizhiIntent = new Intent(mContext, GongSiDizhiActivtiy.class);
                startActivity(gongsidizhiIntent);
                break;
            case R.id.fuzhequyu:
                Intent setfuzhequyuIntent = new Intent(mContext, XuanzesuozaishengActivity.class);
                startActivity(setfuzhequyuIntent);
                break;

        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_gerenziliao;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setTitle("认证资料");
        setLeftBack();

    }

    @Override
    public void initView() {

        // The radius of 100 px equals half of the 200x200 crop requested in startPhotoZoom, so a
        // cropped avatar is drawn as a full circle.
        options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(100))//设置图片为圆形
                .build();


        wodetouxiangTV = (TextView) findViewById(R.id.wodetouxiangTV);
        nichengTV = (TextView) findViewById(R.id.nichengTV);
        // The SPUtil results are cast to string types, so each of these keys must hold a string or
        // the cast throws at startup.
        nichengTV.setText((CharSequence) SPUtil.get(mContext, "user_name", ""));

        lianxidianhuaTV = (TextView) findViewById(R.id.lianxidianhuaTV);
        lianxidianhuaTV.setText((String) SPUtil.get(mContext, "phone", ""));
        ifguadiaoTV = (TextView) findViewById(R.id.ifguadiao);
        gonsinameTV = (TextView) findViewById(R.id.gonsiname);
        gonsinameTV.setText((CharSequence) SPUtil.get(mContext, "company", ""));
        gongsidizhiTV = (TextView) findViewById(R.id.gongsidizhi);
        rl_fuzhequyu = (RelativeLayout) findViewById(R.id.fuzhequyu);
        tv_quyu = (TextView) findViewById(R.id.tv_quyu);
        tv_quyu.setText(SPUtil.get(this, "dizhisss", "").toString());

        gerenxinxi_vip = (ImageView) findViewById(R.id.gerenxinxi_vip);
        gongsidizhiTV.setText((CharSequence) SPUtil.get(mContext, "address", ""));
        // Only the stored value "1" shows 是. Any other value, including a missing key read as the
        // default, shows 否.
        if (SPUtil.get(mContext, "is_gk", "").toString().equals("1")) {
            ifguadiaoTV.setText("是");
        } else {
            ifguadiaoTV.setText("否");
        }
        rl_nichengTV = (RelativeLayout) findViewById(R.id.rl_nichengTV);
        rl_nichengTV.setOnClickListener(this);
        rl_lianxidianhuaTV = (RelativeLayout) findViewById(R.id.rl_lianxidianhuaTV);
        rl_lianxidianhuaTV.setOnClickListener(this);
        rl_ifguadiao = (RelativeLayout) findViewById(R.id.rl_ifguadiao);
        rl_ifguadiao.setOnClickListener(this);
        rl_gonsiname = (RelativeLayout) findViewById(R.id.rl_gonsiname);
        rl_gonsiname.setOnClickListener(this);
        rl_gongsidizhi = (RelativeLayout) findViewById(R.id.rl_gongsidizhi);
        rl_gongsidizhi.setOnClickListener(this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        // "pic" and "license" hold server-relative paths saved after an upload. They are prefixed
        // with the server host before display, and an empty value leaves the view with its layout
        // image.
        String pic = (String) SPUtil.get(mContext, "pic", "");
        if (!pic.equals("")) {
            Log.i("test", "http://app-server.example" + pic);
            ImageLoader.getInstance().displayImage("http://app-server.example" + pic, gerenxinxi_vip, options);
        }
        String license = (String) SPUtil.get(mContext, "license", "");
        if (!license.equals("")) {
            Log.i("test", "http://app-server.example" + license);
            ImageLoader.getInstance().displayImage("http://app-server.example" + license, iv_img);
        }

    }

    @Override
    protected void onRestart() {
        // Re-reads the same keys that initView reads, so values saved by the editing screens
        // appear when the user comes back. The avatar and license images are not reloaded here.
        super.onRestart();
        gongsidizhiTV.setText((CharSequence) SPUtil.get(mContext, "address", ""));
        nichengTV.setText((String) SPUtil.get(mContext, "user_name", ""));
        lianxidianhuaTV.setText((String) SPUtil.get(mContext, "phone", ""));
        gonsinameTV.setText((CharSequence) SPUtil.get(mContext, "company", ""));
        tv_quyu.setText(SPUtil.get(this, "dizhisss", "").toString());

        if (SPUtil.get(mContext, "is_gk", "").toString().equals("1")) {
            ifguadiaoTV.setText("是");
        } else {
            ifguadiaoTV.setText("否");
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void setLisenter() {
        // Listeners are set on both the rows and their inner views. R.id.fuzhequyu is the region
        // row itself, which is why rl_fuzhequyu is only wired here and not in initView.
        wodetouxiangTV.setOnClickListener(this);
        nichengTV.setOnClickListener(this);
        lianxidianhuaTV.setOnClickListener(this);
        ifguadiaoTV.setOnClickListener(this);
        gonsinameTV.setOnClickListener(this);
        gongsidizhiTV.setOnClickListener(this);
        rl_fuzhequyu.setOnClickListener(this);
        gerenxinxi_vip.setOnClickListener(this);
        iv_img.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result returns before super.onActivityResult, and so does the null-data
        // return below.
        if (resultCode == NONE) {
            return;
        }
        // Avatar flow: a camera result (PHOTOHRAPH) or a gallery result (PHOTOZOOM) starts a crop,
        // and the crop result (PHOTORESOULT) comes back here for upload, so flag must still be 0
        // when that crop ends.
        if (flag == 0) {
            // 拍照
            if (PHOTOHRAPH == requestCode) {
                // 裁剪拍照保存的图片
                File picture = new File(getPhotoPath());
                // takePic passed getPhotoPath() as EXTRA_OUTPUT, so the camera writes to that file
                // and the crop reads it from disk instead of from the result intent.
                startPhotoZoom(Uri.fromFile(picture));
            }

            // This check sits after the camera case so that a camera result, which does not use
            // the intent, still reaches the crop when data is null.
            if (data == null)
                return;

            // 读取相册缩放图片
            if (PHOTOZOOM == requestCode) {
                // A gallery pick returns the chosen image's URI as the intent data, and that URI
                // is sent to the crop.
                startPhotoZoom(data.getData());
            }
            // 处理结果
            if (requestCode == PHOTORESOULT) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // With return-data set to true in startPhotoZoom, the crop returns the 200x200
                    // bitmap inline under the "data" extra.
                    Bitmap photo = extras.getParcelable("data");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    // A local JPEG copy is written at quality 100. A write failure is only
                    // printed, and the upload below still goes ahead, because it sends the
                    // in-memory bitmap and not this file.
                    String imgPath = Environment.getExternalStorageDirectory() + "/shengyilian/vip.jpg";
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imgPath);
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    // The image travels as Base64 text in the "img" body field of a POST sent
                    // through xUtils HttpUtils.
                    params.addBodyParameter("img", BitmapBase64.bitmapToBase64(photo));
                    Log.i("test", "http://app-server.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo" + params.toString());

                    httpUtils.send(
                            HttpRequest.HttpMethod.POST,
                            "http://app-server.example/index.php/Api/Uplode/Uplodeimg", params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onLoading(long total, long current,
                                                      boolean isUploading) {

                                }

                                @Override
                                public void onFailure(
                                        HttpException error,
                                        String msg) {
                                    ShowToast("失败");
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                }

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    String result = responseInfo.result;
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // Only code 1 counts as success. The returned path is
                                        // stored under "pic", shown as the round avatar with the
                                        // host prefix, then passed to load with tag 0 so the
                                        // profile record is updated as well.
                                        if (1 == jsonObject.getInt("code")) {
                                            ShowToast("上传成功");
                                            SPUtil.put(mContext, "pic", jsonObject.getString("path"));
                                            handResult("http://app-server.example" + jsonObject.getString("path"));
                                            load(jsonObject.getString("path"), 0);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("", "------------------" + result);
                                    // Holds the raw response text whether or not the code was 1 or
                                    // the JSON parsed.
                                    imgurl = result;
                                }

                            });
                }

            }
        } else if (flag == 1) {
            // License flow. The request codes 0 and 1 are compared as bare numbers; 1 has the same
            // value as PHOTOHRAPH, and only flag keeps the two flows apart.
            if (requestCode == 0) {
                if (resultCode == Activity.RESULT_OK) {
                    // For request 0 the image path comes from the result intent. For request 1
                    // below, PhotoUtil supplies the path without reading the intent.
                    String path = photoUtil.getCameraPath(data);
                    Bitmap bitmap = photoUtil.readBitmapAutoSize(path);
                    iv_img.setImageBitmap(bitmap);
                    photoUtil.bitmaptoString(bitmap);
                    install(bitmap);
                }
            } else if (1 == requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    String path = photoUtil.getPhotoPath();
                    Bitmap bitmap = photoUtil.readBitmapAutoSize(path);
                    photoUtil.bitmaptoString(bitmap);
                    iv_img.setImageBitmap(bitmap);
                    install(bitmap);
                }
            }
        }
        // Reached for every result that did not return early, in both flag branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handResult(String url) {
        // Uses the rounded options, so the new avatar matches the one drawn in initView.
        ImageLoader.getInstance().displayImage(url, gerenxinxi_vip, options);
    }

    /**
     * 截取头像
     *
     */
    public void startPhotoZoom(Uri uri) {

        // Asks a crop activity for a 1:1 crop scaled to 200x200 and returned inline. The result
        // arrives in onActivityResult with PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }

    // 上传营业执照图片
    public void install(Bitmap bitmap) {

        // Uploads to the same endpoint and with the same "img" field as the avatar. On code 1 it
        // stores the path under "license" and calls load with tag 1. There is no success toast
        // here, because load shows the outcome.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("img", BitmapBase64.bitmapToBase64(bitmap));
        Log.i("test", "http://app-server.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo" + bitmap);

        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "http://app-server.example/index.php/Api/Uplode/Uplodeimg", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {

                    }

                    @Override
                    public void onFailure(
                            HttpException error,
                            String msg) {
                        ShowToast("失败");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (1 == jsonObject.getInt("code")) {
                                SPUtil.put(mContext, "license", jsonObject.getString("path"));
                                load(jsonObject.getString("path"), 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("", "------------------" + result);
                        imgurl = result;
                    }

                });
    }

    /**
     * Sends the stored user_id together with the uploaded path. Tag 1 sends the path as "license";
     * any other tag, such as the 0 used for the avatar, sends it as "pic".
     */
    public void load(String url, final int tag) {

        GetPost getPost = new GetPost();
        com.lorrezo.distribution.utils.RequestParams params = new com.lorrezo.distribution.utils.RequestParams();
        params.put("user_id", (String) SPUtil.get(mContext, "user_id", ""));
        if (tag == 1) {
            params.put("license", url);
        } else {
            params.put("pic", url);
        }

        getPost.Post("http://app-server.example/index.php/Api?m=Api&c=PeiSong&a=authUserInfo",
                params, new AsyHttpCallBack() {

                    @Override
                    public void onSuccess(String result) {

                        LogUtil.d("------修改", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int value = jsonObject.getInt("code");
                            // A code of 1 shows the success toast. Any other code, or a body that
                            // fails to parse, shows the modify-failed toast, and a network failure
                            // shows the access-failed toast.
                            if (1 == value) {
                                ShowToast("上传成功");
                            } else {
                                ShowToast("修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ShowToast("修改失败");
                        }
                    }

                    @Override
                    public void onFail(String result) {

                        ShowToast("访问失败");
                    }
                });
    }

    /**
     * 获取照片的本地路径
     *
     * @return 照片路径
     */
    public String getPhotoPath() {
        // Returns the same external-storage path on every call and creates the imgs directory if
        // it is missing. takePic and the camera result both rely on this fixed path, so each new
        // photo overwrites the last.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "/imgs");
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = file.getPath() + "/photo.jpg";
        return path;
    }

    //相机
    public void takePic(View view) {
        // Closes the chooser dialog, then starts the camera with its output sent to the fixed
        // photo file.
        dismiss();
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoPath())));
        startActivityForResult(i, PHOTOHRAPH);
    }

    //相册
    public void choosePic(View view) {
        dismiss();
        // Opens the gallery picker restricted to images. The result comes back with PHOTOZOOM.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);

    }

    public void cancle(View view) {
        dismiss();
    }

    /**
     * 设置对话框的弹出动画，并使其宽度与屏幕相同
     * context上下文对象
     */
    public static void setDialogAinmBotton(Activity context, Dialog dialog) {
        //设置动画
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimSty);
        //为了使dialog的宽与屏幕宽相同
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // The dialog's width is set to the display width, so the chooser spans the full screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度 为设备的宽度
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take soft-keyboard input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setAttributes(lp);
    }

    private void dismiss() {
        // The dialog is null until the avatar chooser has been opened once, and it is skipped
        // while the activity is finishing.
        if (dialog != null && !this.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取城市资源
     *
     * @return tes.txt 中的省市区数据
     */
    public String getAssetsRes() {
        // Joins every line of the asset with no separator and returns whatever was read so far if
        // an IOException occurs, down to an empty string if the open fails.
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("tes.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * 通过省市区id 拼接  省市区名称
     *
     * @param id 以逗号分隔的省市区id
     * @return 由省市区名称拼接而成的字符串
     */

    public String FindAddr(String id) {
        // Names are appended without separators. For example, "1,2,3" splits into three ids and
        // yields province+city+district names if all three match, but only the province name if
        // the city id matches nothing.
        StringBuffer result = new StringBuffer("");
        String[] value = null;
        /**
         * 省市区id以逗号分隔，拆分成数组后逐级对比id，生成对应的地区名称
         */
        if (id != null && id.contains(",")) {
            value = id.split(",");
        } else {
            // A null or comma-free id becomes a one-element array. A null id therefore reaches
            // case 1, matches no province and yields an empty result.
            value = new String[]{id}; //转化为数组
        }

        // The whole asset is read and parsed again on every call.
        ProvinceBean provinceBean = GsonUtil.gsonjs(getAssetsRes(), ProvinceBean.class);
        ArrayList<ProvinceBean.Province> provinceList = provinceBean.result;

        //根据传递过来的id进行匹配    省市区字符串
        switch (value.length) {
            case 3://匹配：省 市 区
                for (ProvinceBean.Province province : provinceList) {
                    if (province.getId().equals(value[0])) {
                        result.append(province.getName());

                        for (ProvinceBean.Province.City city : province.getChild()) {
                            if (city.getId().equals(value[1])) {
                                result.append(city.getName());

                                for (ProvinceBean.Province.City.Country country : city.getChild()) {
                                    if (country.getId().equals(value[2])) {
                                        result.append(country.getName());
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            case 2://匹配：省 市
                for (ProvinceBean.Province province : provinceList) {
                    if (province.getId().equals(value[0])) {
                        result.append(province.getName());

                        for (ProvinceBean.Province.City city : province.getChild()) {
                            if (city.getId().equals(value[1])) {
                                result.append(city.getName());
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            case 1://匹配：省
                // Unlike the other cases, this loop does not break on a match, so every province
                // with an equal id is appended.
                for (ProvinceBean.Province province : provinceList) {
                    if (province.getId().equals(value[0])) {
                        result.append(province.getName());
                    }
                }
                break;
        }
        return result.toString();
    }
}
