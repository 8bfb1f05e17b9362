/*
 * Navigation-drawer fragment. The annotations inject the layout and views and route the listed
 * click ids to onClick, which opens account screens, the dialer or the avatar photo dialog.
 * initUserInfo reads the stored login JSON and avatar path from preferences to fill in the name,
 * unit and avatar, and downloads the avatar on a background thread. AvatarHandler brings results
 * back to the main thread. Message 0 shows the downloaded avatar. Message 1 shows a newly picked
 * one and uploads it as Base64, and the reply reaches onDataLoaded as post_header. Returning from
 * settings with isChange set reloads the user info.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.manager.ActivityStack;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.DownloadManagerActivity1;
import com.example.administrator.yiluxue.ui.LearningRecordActivity;
import com.example.administrator.yiluxue.ui.MyClassActivity;
import com.example.administrator.yiluxue.ui.MyCollectActivity;
import com.example.administrator.yiluxue.ui.OrderActivity;
import com.example.administrator.yiluxue.ui.SettingActivity;
import com.example.administrator.yiluxue.ui.ShoppingCarActivity;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.utils.ChannelUtils;
import com.example.administrator.yiluxue.utils.ImagePicker;
import com.example.administrator.yiluxue.utils.ImageUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The injected fields below are filled only when onCreateView runs, so they are null before it.
 */
@ContentView(R.layout.fragment_drawer_home)
public class DrawerFragment extends BaseFragment implements ImagePicker.PickerCallback {

    /**
     * Request code for SettingActivity. It must stay distinct from the ImagePicker codes, because
     * onActivityResult handles both in one switch.
     */
    private static final int request_change_userinfo = 1001;
    private View rootView;
    @ViewInject(R.id.tv_drawer_phone)
    private TextView mTvCallPhone;
    @ViewInject(R.id.call_telephone_lin)
    private LinearLayout callTelephone;
    @ViewInject(R.id.img_avatar)
    private ImageView mAvatar;
    @ViewInject(R.id.user_name)
    private TextView mTv_userName;
    @ViewInject(R.id.user_unity)
    private TextView mTv_unit;
    /**
     * Read from the UMENG_CHANNEL meta-data in initUserInfo and checked again in onClick.
     */
    private String channelName;
    private String avatarUrl;
    /**
     * Written by the download thread and by onBitmapSelected, and read by AvatarHandler on the
     * main thread.
     */
    private Bitmap avatarBitmap;
    private DrawerFragment.AvatarHandler avatarHandler;

    /**
     * Settings is opened for a result so a profile change can refresh the drawer. The avatar opens
     * the photo dialog. Every other id fills the intent and reaches a single start at the end.
     */
    @Event({R.id.download_layout, R.id.myfavorte_layout, R.id.img_avatar, R.id.shopping_layout,
            R.id.settng_layout, R.id.myclass_layout, R.id.Drawer_info_layout, R.id.order_layout,
            R.id.call_telephone_lin, R.id.ll_learn_record})
    private void onClick(View view) {
        Intent intent = new Intent();
        if(R.id.settng_layout == view.getId()){
            intent.setClass(context, SettingActivity.class);
            startActivityForResult(intent, request_change_userinfo);
            return;
        }

        //change user avatar

        if(view.getId() == R.id.img_avatar) {
            ToastUtils.showPhotoDialog(rootView, activity, this, this, null);
            return;
        }

        switch (view.getId()) {
            case R.id.myclass_layout:
                intent.setClass(context, MyClassActivity.class);
                break;
            case R.id.shopping_layout:
                intent.setClass(context, ShoppingCarActivity.class);
                break;
            case R.id.myfavorte_layout:
                intent.setClass(context, MyCollectActivity.class);
                break;
            case R.id.order_layout:
                intent.setClass(context, OrderActivity.class);
                break;
            case R.id.download_layout:
                // The download manager needs the storage group. Without it the permission is
                // requested and the click ends, so the user taps again after granting it.
                boolean hasPermission = AndPermission.hasPermissions(this, Permission.Group.STORAGE);
                if (!hasPermission) {
                    ValidationUtils.requestPermission(activity);
                    return;
                }else {
                    intent.setClass(context, DownloadManagerActivity1.class);
                }
                break;
            case R.id.ll_learn_record:
                intent.setClass(context, LearningRecordActivity.class);
                break;
            case R.id.call_telephone_lin:
                LogUtils.log("渠道包标识-channelName:"+channelName);
                // On the qh360 channel the phone row does nothing when tapped.
                if("qh360".equals(channelName)){
                    return;
                }
                intent.setAction("android.intent.action.DIAL");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + "4000000000"));

                break;
            default:
                break;
        }
        // The intent is started only when isIntentAvailable accepts it. An id that sets no target
        // leaves an empty intent.
        if(ValidationUtils.isIntentAvailable(activity,intent)) {
            ActivityStack.getInstance().startActivityAndRecord(getActivity(), intent,true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Camera, gallery and crop results are all passed to ImagePicker, with this fragment as its
     * PickerCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // image picker results
            case ImagePicker.REQUEST_CAMERA:
            case ImagePicker.REQUEST_GALLERY:
            case ImagePicker.REQUEST_CROP:
                ImagePicker.getInstance().handleResult(getActivity(), this, requestCode, resultCode, data);
                break;

            case request_change_userinfo:
                // Settings can finish without a result intent, e.g. on back press, and that is
                // treated as no change.
                if(data == null){
                    return;
                }
                boolean isChange = data.getBooleanExtra("isChange",false);
                if(isChange){
                    initUserInfo();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject inflates the @ContentView layout once, unattached, and the fragment shows that view
        rootView = x.view().inject(this, inflater, container);

        ImmersionBar statusbar = ImmersionBar.with(this);
        statusbar.titleBar(rootView.findViewById(R.id.placholder_view_draw));
        statusbar.transparentNavigationBar();
        statusbar.init();

        initUserInfo();

        return rootView;
    }

    /**
     * A stored headpic takes priority over the avatar path in the login data. Either path then
     * gets the image-host prefix, e.g. "u/1.png" becomes the prefix followed by "u/1.png".
     */
    private void initUserInfo() {
        channelName = ChannelUtils.readMetaData(activity, "UMENG_CHANNEL");
        if("qh360".equals(channelName)){
            mTvCallPhone.setText("电话咨询 : "+"400-0000-000");
        }

        // Handler() binds to the looper of the calling thread, which is the main thread here, so
        // handleMessage runs where views can be touched.
        avatarHandler = new AvatarHandler(this);
        LoginInfo.DataBean userBean = JsonUtils.fromJson(preferences.getString("loginStr",""),LoginInfo.DataBean.class);
        LogUtils.log("登录后服务器的头像 ： " + userBean.getS_headpic());

        String userAvatar = preferences.getString("headpic","");
        if(userAvatar == null || userAvatar.equals("")){
            avatarUrl = userBean.getS_headpic();
        }else{
            avatarUrl = userAvatar;
        }

        LogUtils.log("抽屉 头像 ： " + avatarUrl);
        avatarUrl = "https://oss.example/" + avatarUrl;
        // The download runs off the main thread. Message 0 is sent even when the bitmap is null,
        // and the handler then falls back to the app icon.
        new Thread(new Runnable() {
            @Override
            public void run() {
                avatarBitmap = ImageUtils.downloadBitmap(avatarUrl);
                avatarHandler.sendEmptyMessage(0);
            }
        }).start();


        LoginInfo.DataBean userBeans = JsonUtils.fromJson(preferences.getString("loginStr",""), LoginInfo.DataBean.class);
        if(userBeans.getS_unitsName() != null && !userBeans.getS_unitsName().equals("")){
            mTv_unit.setText(userBeans.getS_unitsName());
        }else{
            mTv_unit.setText("");
        }

        // An empty or null real name shows a fixed placeholder name instead.
        if(TextUtils.isEmpty(userBeans.getS_realname())){
            mTv_userName.setText("示例学院");
        }else{
            mTv_userName.setText(userBeans.getS_realname());
        }

    }

    /**
     * The returned string is saved as headpic, so the next initUserInfo prefers it over the path
     * in the login data.
     */
    @Override
    public void onDataLoaded(String actionName, Object data) {
        if(actionName.equals("post_header")){
            String loadData = (String) data;
            LogUtils.log("修改成功数据 ："+loadData);
            preferences.putString("headpic",loadData);
            ToastUtils.showToast(getContext(),"修改成功");
            // The loading dialog is dismissed only if it is still showing.
            if(ToastUtils.getLoadingDialog().isShowing()){
                ToastUtils.getLoadingDialog().dismiss();
            }
        }
    }

    @Override
    public void onFileSelected(File file) {

    }

    /**
     * A null pick is ignored; otherwise message 1 shows the picked bitmap and uploads it.
     */
    @Override
    public void onBitmapSelected(Bitmap bitmap) {
        LogUtils.log("bitmap："+avatarBitmap+"\t选择的bm："+bitmap);
        if(bitmap != null) {
            avatarBitmap = bitmap;
            avatarHandler.sendEmptyMessage(1);
        }
    }

    // 0: show the loaded avatar, 1: show and upload the selected avatar
    private static class AvatarHandler extends Handler{
        /**
         * The weak reference lets the fragment be collected while a download or a message is still
         * pending.
         */
        private WeakReference<DrawerFragment> fragmentRef;

        AvatarHandler(DrawerFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DrawerFragment fragment = fragmentRef.get();
            // the fragment may be gone or detached by the time the avatar arrives
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch(msg.what){
                case 0: {
                    if(fragment.avatarBitmap == null){
                        fragment.avatarBitmap = BitmapFactory.decodeResource(fragment.getResources(),R.mipmap.app_icon);
                    }
                    // Cropped to a circle, then scaled to 80 by 80 before display.
                    Bitmap bitmap = ImageUtils.toCircle(fragment.avatarBitmap);
                    fragment.mAvatar.setImageBitmap(ImageUtils.scaleBitmap(bitmap,80d,80d));
                    break;
                }
                case 1: {
                    if(fragment.avatarBitmap == null){
                        return;
                    }
                    Bitmap bitmap = ImageUtils.toCircle(fragment.avatarBitmap);
                    fragment.mAvatar.setImageBitmap(ImageUtils.scaleBitmap(bitmap,80d,80d));
                    byte[] bytes = ImageUtils.toByteArray(fragment.avatarBitmap);
                    // Base64.DEFAULT wraps its output with newlines; this replace removes only
                    // spaces.
                    String baseImage = Base64.encodeToString(bytes, Base64.DEFAULT).replace(" ","");

                    String url = "https://api.example/api/Upload/UploadHeadPic";
                    RequestParams params = new RequestParams(url);
                    Map<String,String> map = new HashMap<>();
                    map.put("uid",fragment.preferences.getString("uid",""));
                    map.put("facestream",baseImage);
                    String json = JsonUtils.toJson(map);
                    params.setAsJsonContent(true);
                    params.setBodyContent(json);
                    LogUtils.log("上传头像 params : "+ params + " , json : "+ json);
                    HttpRequestClient client = new HttpRequestClient(fragment.context);
                    // The fragment is the callback, so the server's reply reaches its onDataLoaded
                    // as post_header.
                    client.uploadHeadImage(fragment, "post_header", params);
                    break;
                }
            }
        }
    }

}
