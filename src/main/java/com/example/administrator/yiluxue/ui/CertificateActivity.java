/*
 * Fetches a certificate image for the id given in the "id" extra, shows it zoomable, and can save
 * it to storage. initData posts a JSON body with the stored uid and that id. The
 * "watch_certificate" reply carries the image as a Base64 string, which a worker thread decodes
 * into certificateBitmap before messaging CertificateHandler to display it on the main thread.
 * Touches on the image go to ImageTouchHelper, and the save button writes certificateBitmap once
 * storage permission is held. A failed request hides the save button and shows either the server's
 * message or a default one.
 */
package com.example.administrator.yiluxue.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.CertificateInfo;
import com.example.administrator.yiluxue.utils.FileUtils;
import com.example.administrator.yiluxue.utils.ImageTouchHelper;
import com.example.administrator.yiluxue.utils.ImageUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.ValidationUtils;
import com.yanzhenjie.permission.Permission;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cerficate)
public class CertificateActivity extends BaseActivity2 implements View.OnTouchListener{

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * closed activity alive; once the activity is gone, the message is dropped.
     */
    private static class CertificateHandler extends Handler {
        private final WeakReference<CertificateActivity> activityRef;

        CertificateHandler(CertificateActivity activity){
            activityRef = new WeakReference<CertificateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CertificateActivity activity = activityRef.get();
            // Only what == 0 is handled, which is the value the decoding thread sends.
            if(activity != null && msg.what == 0){
                activity.img_certificate.setImageBitmap(activity.certificateBitmap);
            }
        }
    }
    private CertificateHandler handler;
    private ImageTouchHelper zoomHelper;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.incluede_cerficate_view)
    private LinearLayout includeView;
    @ViewInject(R.id.img_cerfiticate)
    private ImageView img_certificate;
    @ViewInject(R.id.txt_right)
    private TextView tv_save;

    /**
     * Written by the decoding thread and read by the handler and the save button; it stays null
     * until decoding ends.
     */
    private Bitmap certificateBitmap;
    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(CertificateActivity.this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("证书");

        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");

        zoomHelper = new ImageTouchHelper(img_certificate);
        img_certificate.setOnTouchListener(this);

        // Created in initView, so its messages are handled on the thread that runs this activity's
        // UI.
        handler = new CertificateHandler(this);
    }

    @Override
    protected void initData() {
      String  tid = getIntent().getStringExtra("id");

        //打印证书
        RequestParams params = new RequestParams("https://api.example/api/ExamSetting/CreateCert_App");
        Map<String ,String> map = new HashMap<>();
        map.put("uid",preferences.getString("uid",""));
        map.put("tid",tid);
        // Example: uid "u1" and id "t9" give a body with the keys uid and tid. If no uid is
        // stored, it falls back to an empty string.
        String json = JsonUtils.toJson(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json); //设置请求体传给服务器
        LogUtils.log("打印证书 params："+  params+" , json ： "+json);
        HttpRequestClient httpRequestClient = new HttpRequestClient(CertificateActivity.this);
        httpRequestClient.requestCertificates(CertificateActivity.this, "watch_certificate", params);
    }

    @Event(value = {R.id.btn_left,R.id.txt_right},type = View.OnClickListener.class)
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right:
                LogUtils.log("打印证书-保存"+com.yanzhenjie.permission.AndPermission.hasPermissions(CertificateActivity.this,  Permission.Group.STORAGE));
                //判断权限
                if (!com.yanzhenjie.permission.AndPermission.hasPermissions(CertificateActivity.this,Permission.Group.STORAGE) ){
                    ValidationUtils.requestPermission(CertificateActivity.this);
                }else {
                    try {
                        // The current time in milliseconds keeps each saved file name distinct
                        // from earlier saves.
                        String fileName = System.currentTimeMillis()+"cerf.jpg";

                        FileUtils.saveBitmap(certificateBitmap,fileName,"",CertificateActivity.this);
                        ToastUtils.showToast(CertificateActivity.this,"保存成功！");
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.log("保存图片IO异常："+e.toString());
                        ToastUtils.showToast(CertificateActivity.this,"保存失败！");
                    }catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.log("保存图片异常信息："+e.toString());
                        ToastUtils.showToast(CertificateActivity.this,"保存失败！");
                    }
                }
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cerficate;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The helper's return value decides whether this view keeps receiving the rest of the
        // touch gesture.
        return zoomHelper.onTouch(v, event);
    }

    @Override
    public void onSuccess(String action, Object result) {
        super.onSuccess(action, result);
        if(action.equals("watch_certificate")) {
            final CertificateInfo info = (CertificateInfo)result;
            //字符串转成图片保存
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Decoding runs off the main thread so that a large image does not block the
                    // UI.
                    certificateBitmap = ImageUtils.base64ToBitmap(info.getData());
                    // The message is sent after the assignment, so the handler sees the new
                    // bitmap.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    @Override
    public void onFailure(String action, Object result) {
        super.onFailure(action, result);
        if(action.equals("watch_certificate")) {
            // The save button is hidden because there is no image to save.
            tv_save.setVisibility(View.GONE);
            String msg = "操作失败，请稍后重试！";
            // A null or blank result falls back to the default message.
            if (result != null && result.toString().trim().length() > 0) {
                msg = result.toString();
            }
            ToastUtils.showToast(this, msg);
        }
    }
}
