/*
 * Short and long toasts, one shared loading dialog, and a bottom sheet for choosing camera or
 * album. The loading dialog lives in a static field, so showLoading can replace an open one and
 * getLoadingDialog lets a request callback close it. The photo sheet passes the choice to
 * ImagePicker together with the caller's activity, fragment, callback and output file.
 */
package com.example.administrator.yiluxue.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.yiluxue.R;

import java.io.File;

/**
 * 提示、加载框和选择头像的弹框
 */
public class ToastUtils {

    /**
     * Only the latest dialog is kept; showLoading dismisses the previous one if it is still
     * showing.
     */
    private static Dialog loadingDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示加载框（请求结束时由回调关闭）
     */
    public static void showLoading(Context context, String msg) {
        // Closes a dialog still on screen so two loading dialogs never stack.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new Dialog(context, R.style.UiKitDialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        // Touches outside do not close it, but the back key still can, since cancelable is left
        // unchanged.
        loadingDialog.setCanceledOnTouchOutside(false);
        TextView tvMsg = loadingDialog.findViewById(R.id.tv_loading_msg);
        tvMsg.setText(msg);
        // An empty or null msg hides the text view and leaves the rest of the layout.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        loadingDialog.show();
    }

    /**
     * 最近一次显示的加载框，首次 showLoading 之前为 null
     */
    public static Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * 底部弹出 拍照/相册 选择框；给了 fragment 时由 fragment 启动，结果回到它的 onActivityResult。
     * anchor 不用：弹框挂在 activity 的窗口上（有的调用方传的是 null）。
     * output 为裁剪后图片的保存位置，null 时用缓存目录。
     */
    public static void showPhotoDialog(View anchor, final Activity activity, final Fragment fragment,
                                       final ImagePicker.PickerCallback callback, final File output) {
        final Dialog dialog = new Dialog(activity, R.style.UiKitDialog);
        dialog.setContentView(R.layout.dialog_photo);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button closes the sheet first; the cancel button does nothing more,
                // because its id matches neither branch.
                dialog.dismiss();
                if (v.getId() == R.id.tv_photo_camera) {
                    ImagePicker.getInstance().start(activity, fragment, ImagePicker.REQUEST_CAMERA, callback, output);
                } else if (v.getId() == R.id.tv_photo_album) {
                    ImagePicker.getInstance().start(activity, fragment, ImagePicker.REQUEST_GALLERY, callback, output);
                }
            }
        };
        dialog.findViewById(R.id.tv_photo_camera).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_photo_album).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_photo_cancel).setOnClickListener(listener);
        Window window = dialog.getWindow();
        // Pinned to the bottom at full window width, with its height fitting the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
