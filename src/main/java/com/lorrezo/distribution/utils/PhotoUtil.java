/*
 * Helps an activity obtain an image, starting as soon as an instance is constructed by showing a
 * two-item dialog. The first item starts the camera writing to a fixed file with request code 1,
 * and the second starts the gallery picker with code 0. Once the host receives the result, it can
 * use the other methods to resolve a path, decode a bitmap scaled down by powers of two to fit the
 * screen, and encode it as Base64 JPEG text.
 */
package com.lorrezo.distribution.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PhotoUtil {
    private final Activity activity;

    public PhotoUtil(Activity activity) {
        this.activity = activity;
        // The dialog is shown from the constructor, so creating an instance has a visible side
        // effect and needs a live activity window.
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full image to the
                            // getPhotoPath file, so every capture overwrites the same license.jpg.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoPath())));
                            // Camera uses request code 1 and gallery code 0; the host's
                            // onActivityResult tells the two apart by these values.
                            PhotoUtil.this.activity.startActivityForResult(intent, 1);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            PhotoUtil.this.activity.startActivityForResult(intent, 0);
                        }
                    }
                }).show();
    }

    public String getCameraPath(Intent data) {
        Uri uri = data.getData();
        // A file URI already holds the path; any other URI is resolved through the media store
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // Reads the first column of the first row, so the URI must resolve to a media store entry.
        cursor.moveToFirst();
        String path = cursor.getString(0);
        cursor.close();
        return path;
    }

    public String getPhotoPath() {
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // cache directory is used instead.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        return new File(dir, "license.jpg").getPath();
    }

    public Bitmap readBitmapAutoSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: with inJustDecodeBounds set, only the image size is read into outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int sample = 1;
        // Doubles the sample until both sides fit the screen. For a 4000x3000 image on a 1080x1920
        // screen: at 2 the width is 2000 > 1080, at 4 it is 1000 and the height 750, so the sample
        // is 4. Width is compared only with screen width, regardless of orientation.
        while (options.outWidth / sample > dm.widthPixels || options.outHeight / sample > dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public String bitmaptoString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100, and Base64.DEFAULT inserts line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
