/*
 * Runs a chain of activity results through one process-wide instance. start launches the camera or
 * gallery; handleResult receives that result and launches a square crop; a second handleResult
 * call with REQUEST_CROP saves and delivers the cropped bitmap. The callback, camera Uri and crop
 * file are kept in fields between these calls, so one pick must finish before another start
 * replaces them.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照或从相册选图，裁剪后把图片交给 PickerCallback
 */
public class ImagePicker {

    /**
     * handleResult tells the steps apart by these codes, so the host must pass its
     * onActivityResult arguments through unchanged.
     */
    public static final int REQUEST_CAMERA = 10000;
    public static final int REQUEST_GALLERY = 10001;
    public static final int REQUEST_CROP = 10002;

    private static final ImagePicker INSTANCE = new ImagePicker();

    private PickerCallback callback;
    private Uri photoUri;
    private File cropFile;

    public interface PickerCallback {
        void onFileSelected(File file);

        void onBitmapSelected(Bitmap bitmap);
    }

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /**
     * 打开相机（REQUEST_CAMERA）或相册（REQUEST_GALLERY）
     */
    void start(Activity activity, Fragment fragment, int requestCode, PickerCallback callback, File output) {
        this.callback = callback;
        // Without an explicit output, the crop is saved as avatar.jpg in the cache directory,
        // overwriting the previous one.
        cropFile = output != null ? output : new File(activity.getCacheDir(), "avatar.jpg");
        Intent intent;
        if (requestCode == REQUEST_CAMERA) {
            // 相机把照片写进媒体库的新条目，之后从这里裁剪
            photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startForResult(activity, fragment, intent, requestCode);
    }

    /**
     * 在 onActivityResult 中调用；fragment 为 null 时由 activity 继续启动裁剪
     */
    public void handleResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
        // A cancelled step ends the flow, and neither callback method runs.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera's result intent is not read; the photo is taken from the Uri created
                // in start.
                crop(activity, fragment, photoUri);
                break;
            case REQUEST_GALLERY:
                // A gallery result carries the chosen image's Uri as the intent data.
                crop(activity, fragment, data.getData());
                break;
            case REQUEST_CROP:
                // 裁剪结果不带图片时回调 null，调用方忽略它
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    // If the write fails, the error is logged and onFileSelected is skipped, but
                    // onBitmapSelected still receives the bitmap.
                    try (FileOutputStream out = new FileOutputStream(cropFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        callback.onFileSelected(cropFile);
                    } catch (IOException e) {
                        LogUtils.log("保存头像失败：" + e);
                    }
                }
                callback.onBitmapSelected(bitmap);
                break;
        }
    }

    private void crop(Activity activity, Fragment fragment, Uri uri) {
        // The crop intent asks for a 1:1 aspect and a 300x300 output, and return-data makes the
        // bitmap come back in the result's data extra, which is read under REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The read grant lets the crop activity open the content Uri passed as data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startForResult(activity, fragment, intent, REQUEST_CROP);
    }

    private void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        // A request started by a fragment returns to that fragment's onActivityResult, so that
        // fragment must forward the result to handleResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
