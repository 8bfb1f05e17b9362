/*
 * Runs a front-camera face check. Preview frames are throttled and handed to a single background
 * thread, which looks for a face inside a centred circle. A matching frame is scaled,
 * Base64-encoded and sent to one of several face-service requests, chosen by the faceTag extra. A
 * face token is read from preferences or fetched first, and no face request is sent while the
 * encoded token is empty. The shared requesting flag blocks further face requests until a callback
 * clears it. onSuccess and onFailure match their action tag against the request URL, then either
 * finish with a result (faceId, similarity or capture outcome) or allow another attempt.
 */
package com.example.administrator.yiluxue.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.camera.CameraView;
import com.example.administrator.yiluxue.camera.FaceRegionDetector;
import com.example.administrator.yiluxue.http.HttpRequestClient;
import com.example.administrator.yiluxue.ui.entity.FaceDetectionInfo;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.utils.AlertDialogHelper;
import com.example.administrator.yiluxue.utils.Base64Utils;
import com.example.administrator.yiluxue.utils.ImageUtils;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.view.CheckFaceView;

import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the base class for the layout hooks, the preferences store and the onSuccess/onFailure
 * callbacks that HttpRequestClient results arrive in; their cases match action tags against
 * request URLs.
 */
public class CameraActivity extends BaseActivity2 {
    private LinearLayout titleLayout;
    /**
     * Base64 form of learningSite, recomputed before every request, so it always reflects the
     * current site value.
     */
    private String webUrl = "";
    /**
     * Selects the flow. FrameProcessor sends a request only for face_collection,
     * face_verification, face_capture_study or face_capture_exam; any other value sends nothing.
     */
    private String faceTag = "";
    private String title = "";
    /**
     * Shown in the dialog when a comparison scores below the threshold; the faceFailed extra
     * replaces this default, and onSuccess appends an exit notice once no attempts remain.
     */
    private String faceFailedMsg = "验证失败，请本人进行此项操作";
    /**
     * 人脸平台认证token
     */
    private String faceToken = "";
    /**
     * 平台地址
     */
    private String learningSite = "";
    private String customerNo = "";
    /**
     * tid, cid and classId default to "0" and are replaced only when the extra is present; among
     * the requests here, only submitFaceCapture sends them.
     */
    private String tid = "0";
    private String cid = "0";
    /**
     * 班级id
     */
    private String classId = "0";

    /**
     * Parsed from the stored loginStr JSON in initData; when it is null, uId stays 0 and site and
     * customer number stay empty.
     */
    private LoginInfo.DataBean loginBean;
    private int uId;
    private String encodedCustomerNo;
    /**
     * Stays null until a token is known, and FrameProcessor sends no face request while it is
     * empty; it is set in initData or in the token success callback.
     */
    private String tokenBase64;
    private String encodedUserId;
    private CameraView cameraView;
    private CheckFaceView checkView;
    /**
     * Created on first use by getBackgroundHandler and torn down in onDestroy; frame work and the
     * token retry both run on its single thread.
     */
    private Handler backgroundHandler;
    /**
     * Time of the last frame posted for processing; starts at 0, so the first non-empty frame
     * always passes the 200 ms throttle.
     */
    long lastFrameTime;//上次处理预览帧的时间

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void initView() {
        titleLayout = findViewById(R.id.include_title_layout_camera);
        Intent intent = getIntent();
        // Each extra overrides its field default only when present, so a caller that omits one
        // keeps the value declared above.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("faceFailed")) {
            faceFailedMsg = intent.getStringExtra("faceFailed");
        }
        if (intent.hasExtra("faceTag")) {
            faceTag = intent.getStringExtra("faceTag");
        }
        LogUtils.log("faceTag:" + faceTag + "\t FACE_COLLECTION:face_collection");
        if (intent.hasExtra("tid")) {
            tid = intent.getStringExtra("tid");
        }
        if (intent.hasExtra("cid")) {
            cid = intent.getStringExtra("cid");
        }
        if (intent.hasExtra("classId")) {
            classId = intent.getStringExtra("classId");
        }
        LogUtils.log("mTid:" + tid + "\t mCid:" + cid + "\t mClassId:" + classId);
        setTitleText(title);
        setBackButton(this, "");
        LogUtils.log("onCreate: " +
                "\nwidthPixels:" + getResources().getDisplayMetrics().widthPixels +
                "\nheightPixels:" + getResources().getDisplayMetrics().heightPixels
        );
        // The listener must be set before onResume starts the camera, or preview frames would
        // reach no handler.
        cameraView = findViewById(R.id.camera);
        if (cameraView != null) {
            cameraView.setCameraListener(cameraListener);
        }
        checkView = findViewById(R.id.checkView);
    }

    @Override
    protected void onDestroy() {
        // quitSafely lets messages that are already due finish, but drops delayed ones such as the
        // 3 second token retry; older platforms only have quit, which drops every pending message.
        // Nulling the field lets getBackgroundHandler start a fresh thread if it is called again.
        super.onDestroy();
        if (backgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
    }

    /**
     * Lazily starts one HandlerThread, so FrameProcessor tasks run one at a time in the order they
     * were posted and never overlap on the shared fields.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    @Override
    protected void onPause() {
        // Stopping the camera before the base pause stops preview frames once the activity leaves
        // the foreground; onResume starts it again after the permission check.
        cameraView.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("onResume: " +
                "rationale:" + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) +
                "\thasPermissions:" + com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.CAMERA) +
                "\thasAlwaysDeniedPermission:" + com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(this, Manifest.permission.CAMERA)
        );
        // The permission is checked on every resume, so returning from the settings screen with
        // the camera granted starts the preview without a restart.
        checkCameraPermission();
    }

    private void checkCameraPermission() {
        // On grant the preview starts, and frames then flow through cameraListener; on denial a
        // dialog offers the app's settings page instead of starting the camera.
        com.yanzhenjie.permission.AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        cameraView.start();
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtils.log("onAction: 没有权限，设置了不再提示");
                        String permissionName = Manifest.permission.CAMERA;
                        ConfirmationDialogFragment
                                .newInstance("获取相机权限失败", new String[]{permissionName},
                                        1,
                                        "没有相机权限，app不能为您进行脸部检测")
                                .show(getSupportFragmentManager(), "");
                    }
                })
                .start();
    }

    /**
     * 返回faceId
     */
    private void returnFaceId() {
        // The id is a fixed prefix plus the current millisecond count: at 1000 ms it would be
        // ylx_users_success1000. It is placed in the result and also written into the stored login
        // JSON, so later reads of loginStr see the new id.
        Intent intent = new Intent();
        long timeMillis = System.currentTimeMillis();
        LogUtils.log("timeMillis:" + timeMillis);
        String faceId = "ylx_users_success" + timeMillis;
        intent.putExtra("faceId", faceId);
        setResult(RESULT_OK, intent);
        //覆盖存储faceId
        loginBean.setS_face_attribute_id(faceId);
        preferences.putString("loginStr", JsonUtils.toJson(loginBean));
        finish();
    }

    @Override
    protected void initData() {
        // Loads the login record and any saved face token; the token is encoded here or fetched by
        // requestFaceToken, which sets requesting until it answers.
        loginBean = JsonUtils.fromJson(preferences.getString("loginStr", ""), LoginInfo.DataBean.class);
        if (loginBean != null) {
            uId = loginBean.getI_id();
            learningSite = loginBean.getS_learningsite();
            customerNo = loginBean.getS_customerno();
        }
        faceToken = preferences.getString("face_token", "");
        LogUtils.log("mLearningSite:" + learningSite + "\nmCustomerNo:" + customerNo + "\nmUId:" + uId + "\nhasFaceToken:" + !TextUtils.isEmpty(faceToken));

        // Trimming makes a whitespace-only saved token count as missing, so a new one is
        // requested.
        if (TextUtils.isEmpty(faceToken.trim())) {
            requestFaceToken();
        } else {
            tokenBase64 = Base64Utils.encode(faceToken);
        }
        LogUtils.log("hasTokenBase64:" + !TextUtils.isEmpty(tokenBase64));
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, titleLayout);
    }

    /**
     * Handles one preview frame on the background thread. It converts the YUV data to JPEG and
     * then to a bitmap, rotates and mirrors it, runs face detection, checks the face against a
     * circle, and may send the image to the face service.
     */
    private class FrameProcessor implements Runnable {
        private Camera camera;
        private byte[] data;
        private ByteArrayOutputStream out;
        private Matrix matrix;

        /**
         * The rotation is read when the task is built, on the thread that delivered the frame, not
         * when the task later runs.
         */
        public FrameProcessor(byte[] d, Camera c) {
            data = d;
            out = new ByteArrayOutputStream();
            matrix = new Matrix();
            int requiredRotation = cameraView.getCameraDisplayOrientation();
            //Rotate properly for default orientation as well as mirror preview for front camera
            matrix.postRotate(-1 * requiredRotation);
            matrix.postScale(-1, 1);
            camera = c;
        }

        @Override
        public void run() {
            LogUtils.log("thread is run");
            Bitmap bitmap = null;
            Bitmap bm = null;
            try {
                LogUtils.log("run: mCamera:" + camera);
                // The preview size and format are read from the live camera, so the frame buffer
                // is decoded with the camera's current dimensions.
                Camera.Parameters parameters = camera.getParameters();
                int w = parameters.getPreviewSize().width;
                int h = parameters.getPreviewSize().height;
                LogUtils.log("run: parameters.getPreviewFormat():" + parameters.getPreviewFormat());
                int format = parameters.getPreviewFormat();
                // YuvImage accepts only NV21 and YUY2, so any other reported format is treated as
                // NV21 rather than letting the constructor reject it.
                if (format != ImageFormat.NV21 && format != ImageFormat.YUY2) {
                    format = ImageFormat.NV21;
                }
                LogUtils.log("run: previewFormat:" + format);
                //Create the compressed preview frame
                YuvImage yuvImage = new YuvImage(data, format, w, h, null);
                data = null;
                // Compresses the whole frame at quality 100 into out; the JPEG bytes are then
                // decoded back into a bitmap.
                yuvImage.compressToJpeg(new Rect(0, 0, w, h), 100, out);
                byte[] buffer = out.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving decoded
                // bitmap memory.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                LogUtils.log("bitmap:" + bitmap + "\tbitmap.getWidth():" + bitmap.getWidth() + "\tbitmap.getHeight():" + bitmap.getHeight());
                //Clean it up
                out.reset();
                // Applies the rotation and mirror matrix to produce the bitmap that detection, the
                // circle test and the upload all use.
                bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                List<Rect> rects = FaceRegionDetector.detectFaces(bm, cameraView.getWidth(), cameraView.getHeight());
                LogUtils.log("rects:" + rects);
                // The circle is derived from the rotated bitmap's width using integer division
                // before the float conversion. A width of 480 gives a centre x of 240 and a radius
                // of 160; a width of 481 gives the same values.
                float cDotsX = (bm.getWidth() / 2);
                float cDotsY = (bm.getWidth() / 2);
                float radius = (bm.getWidth() / 3);
                LogUtils.log("  cDotsX：" + cDotsX +
                        "  cDotsY：" + cDotsY +
                        "  \ncheckView.getWidth()：" + checkView.getWidth() +
                        "  checkView.getHeight()：" + checkView.getHeight() +
                        "  mCameraView.getWidth()：" + cameraView.getWidth() +
                        "  mCameraView.getHeight()：" + cameraView.getHeight()
                );

                // Each detected rectangle is handled in turn; with several faces, the first that
                // passes the circle test and reaches a request sets requesting, and the rest are
                // skipped.
                if (rects != null && rects.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkView.showStatus("识别中...");
                        }
                    });
                    //检测到人脸
                    for (int i = 0; i < rects.size(); i++) {
                        float left = rects.get(i).left;
                        float top = rects.get(i).top;
                        float right = rects.get(i).right;
                        float bottom = rects.get(i).bottom;
                        LogUtils.log("rect : " +
                                "left " + left +
                                " top " + top +
                                "  right " + right +
                                "  bottom " + bottom +
                                "  cDotsX：" + cDotsX +
                                "  cDotsY：" + cDotsY +
                                "  \ncheckView.getWidth()：" + checkView.getWidth() +
                                "  checkView.getHeight()：" + checkView.getHeight() +
                                "  mCameraView.getWidth()：" + cameraView.getWidth() +
                                "  mCameraView.getHeight()：" + cameraView.getHeight());
                        //计算人脸框各角到圆心的距离
                        double ltR = Math.pow(Math.abs(left - cDotsX), 2) + Math.pow(Math.abs(top - cDotsY), 2);
                        double ltRPow = Math.pow(ltR, 0.5);
                        LogUtils.log("run:ltR: " + ltR +
                                "\trun:ltRPow: " + ltRPow +
                                "\tradius: " + radius);
                        double rtR = Math.pow(Math.abs(right - cDotsX), 2) + Math.pow(Math.abs(top - cDotsY), 2);
                        double rtRPow = Math.pow(rtR, 0.5);
                        LogUtils.log("run:rtR: " + rtR +
                                "\trun:rtRPow: " + rtRPow +
                                "\tradius: " + radius);
                        double lbR = Math.pow(Math.abs(left - cDotsX), 2) + Math.pow(Math.abs(bottom - cDotsY), 2);
                        double lbRPow = Math.pow(lbR, 0.5);
                        LogUtils.log("run:lbR: " + lbR +
                                "\trun:lbRPow: " + lbRPow +
                                "\tradius: " + radius);
                        double rbR = Math.pow(Math.abs(right - cDotsX), 2) + Math.pow(Math.abs(bottom - cDotsY), 2);
                        double rbRPow = Math.pow(rbR, 0.5);
                        LogUtils.log("run:rbR: " + rbR +
                                "\trun:rbRPow: " + rbRPow +
                                "\tradius: " + radius);
                        //缩放到300x300
                        Bitmap bitmapZoom = ImageUtils.scaleBitmap(bm, 300, 300, ImageUtils.ScalingLogic.FIT);
                        int bitmapSize = ImageUtils.getBitmapSize(bitmapZoom);
                        LogUtils.log("run: bitmapZoom.getWidth：" + bitmapZoom.getWidth() + "\t" +
                                "bitmapZoom.getHeight:" + bitmapZoom.getHeight() + "\t" +
                                "bitmapSize:" + bitmapSize);

                        // One corner outside the circle is enough to show the move-in prompt and
                        // skip this face without any request.
                        if (ltRPow > radius || rtRPow > radius || lbRPow > radius || rbRPow > radius) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkView.showStatus("请把脸移入圈内");
                                }
                            });
                            continue;
                        }
                        // When idle, the prompt alternates on faceCounter parity (0 gives blink, 1
                        // gives open mouth). The 2 second sleep blocks the background thread, so
                        // frames queued behind this one wait too.
                        if (!requesting) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (faceCounter % 2 == 0) {
                                        checkView.showStatus("请眨眨眼");
                                    } else {
                                        checkView.showStatus("请张张嘴");
                                    }
                                    faceCounter++;
                                }
                            });
                            Thread.sleep(2000);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkView.showStatus("识别中，请保持当前姿势");
                            }
                        });
                        //请求人脸操作
                        if (requesting || TextUtils.isEmpty(tokenBase64)) {
                            //网络正在请求数据，不做任何操作
                            continue;
                        }
                        // This point is reached only with no request in flight and a known encoded
                        // token; the scaled bitmap's bytes are Base64-encoded for the request
                        // body.
                        String base64Str = Base64Utils.encode(ImageUtils.toByteArray(bitmapZoom));
                        // A tag outside these cases leaves requesting false, so every later
                        // matching frame reaches this point again and still sends nothing.
                        switch (faceTag) {
                            case "face_collection":
                                //人脸采集
                                LogUtils.log("人脸采集");
                                // Collection mode checks whether the face image is acceptable; the
                                // request sets requesting, so later rectangles and frames skip
                                // sending.
                                validateFaceQualified(base64Str);
                                break;
                            case "face_verification":
                            case "face_capture_study":
                            case "face_capture_exam":
                                //人脸验证
                                LogUtils.log("人脸验证");
                                // All three verification and capture tags start with a comparison;
                                // onSuccess then decides, per tag, whether to return a similarity
                                // or submit a capture record.
                                compareFace(base64Str);
                                break;
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkView.showStatus("没有检测到人脸");
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure ends only this frame, for example a null decoded bitmap, which
                // throws at the getWidth call in the log line. The next throttled frame is
                // processed normally.
                e.printStackTrace();
                LogUtils.log("run: exception:" + e.getMessage());
            } finally {
                // Recycles the decoded and rotated bitmaps and closes the stream, whether or not
                // processing succeeded.
                matrix = null;
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (bm != null) {
                    bm.recycle();
                }
                if (out != null) {
                    try {
                        out.close();
                        out = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Read and incremented only inside the prompt runnable on the UI thread; its parity picks the
     * next liveness prompt.
     */
    int faceCounter = 0;

    /**
     * Passes preview frames from the camera view to the background thread, subject to a time
     * throttle.
     */
    private CameraView.CameraListener cameraListener = new CameraView.CameraListener() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            LogUtils.log("onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            LogUtils.log("onCameraClosed");
        }

        @Override
        public void onPreviewFrame(final CameraView view, final byte[] data, final Camera camera) {
            // With 30 fps frames about 33 ms apart, a frame posted at t lets the next one through
            // at about t+233 ms, roughly one frame in seven; null or empty buffers are ignored.
            if (System.currentTimeMillis() - lastFrameTime > 200 && data != null && data.length != 0) {
                LogUtils.log("onPreviewFrame " + (data == null ? null : data.length));
                // The frame array is handed to the task as is, and the task runs later on the
                // single background thread.
                getBackgroundHandler().post(new FrameProcessor(data, camera));

                lastFrameTime = System.currentTimeMillis();
            }
        }
    };


    /**
     * Set to true by every request method. It is cleared by the token success callback, by the
     * failure callbacks for face requests, and by the retry path in the failed-comparison dialog.
     * While it is true, FrameProcessor sends nothing.
     */
    boolean requesting = false;

    /**
     * 获取人脸平台 Token
     */
    private void requestFaceToken() {
        // Sends the customer number, user id and Base64 site as a JSON body. Setting requesting
        // keeps frames from sending face requests until the token callback clears it.
        String url = "https://faceapi.example/api/GetYlxToken";
        RequestParams request = new RequestParams(url);
        HashMap<String, Object> map = new HashMap<>();
        webUrl = Base64Utils.encode(learningSite);
        map.put("CustomerNo", customerNo);
        map.put("usersId", uId);
        map.put("weburl", webUrl);
        String paramsJson = JsonUtils.toJson(map);
        request.setAsJsonContent(true);
        request.setBodyContent(paramsJson);
        requesting = true;
        LogUtils.log("获取 Token  url : " + request + "\n paramsJson:" + paramsJson);
        HttpRequestClient httpRequestClient = new HttpRequestClient(this);
        // The response arrives in onSuccess or onFailure under this URL's case.
        httpRequestClient.requestFaceCaptureSimple(this, url, request);
    }

    /**
     * 人脸采集
     */
    private void validateFaceQualified(String faceBase64) {
        // Headers carry the Base64 token, customer number, site and user id; the body carries the
        // image and the encoded user id.
        String url = "https://faceapi.example/api/faceValidateIsQualified";
        RequestParams request = new RequestParams(url.trim());
        encodedUserId = Base64Utils.encode(Integer.toString(uId));
        encodedCustomerNo = Base64Utils.encode(customerNo);
        webUrl = Base64Utils.encode(learningSite);
        // tokenBase64 is read here on the background thread; FrameProcessor has just checked that
        // it is not empty.
        request.addHeader("ylxtoken", tokenBase64);
        request.addHeader("CustomerNo", encodedCustomerNo);
        request.addHeader("weburl", webUrl);
        request.addHeader("usersid", encodedUserId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("image_b64", faceBase64);
        map.put("usersid", encodedUserId);
        String paramsJson = JsonUtils.toJson(map);
        request.setAsJsonContent(true);
        request.setBodyContent(paramsJson);
        LogUtils.log("人脸注册  url : " + request + "\n paramsJson:" + paramsJson);
        requesting = true;
        HttpRequestClient httpRequestClient = new HttpRequestClient(this);
        httpRequestClient.requestFaceCollect(this, url, request);
    }

    /**
     * Keeps its inputs in the arguments bundle, which the framework restores when it recreates the
     * fragment, rather than in constructor fields.
     */
    public static class ConfirmationDialogFragment extends DialogFragment {
        public static ConfirmationDialogFragment newInstance(String message, String permissions[],
                                                             int requestCode, String notGrantedMessage) {
            ConfirmationDialogFragment frag = new ConfirmationDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putStringArray("permissions", permissions);
            args.putInt("request_code", requestCode);
            args.putString("not_granted_message", notGrantedMessage);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The title message and the not-granted text both come from the bundle set in
            // newInstance.
            final Bundle args = getArguments();
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setMessage(args.getString("message"));
            // OK opens this app's system details page so the camera can be granted there, and
            // finishes the host activity.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //打开自己的AppInfo
                    Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only shows the not-granted text; the camera stays stopped until a
                    // later resume finds the permission granted.
                    ToastUtils.showToast(getActivity(), args.getString("not_granted_message"));
                }
            });
            return builder.create();
        }
    }

    /**
     * 跳转 CameraActivity(typeTag)
     *
     * @param activity      上下文
     * @param code          requestCode
     * @param titleName     相机视图标题
     * @param verifyFailMsg 验证失败弹框提示内容
     * @param faceTag       人脸操作类型<br>
     *                      <p> face_collection 人脸注册</p>
     *                      <p> face_verification 人脸验证</p>
     */
    public static void start(Activity activity, int code, String titleName, String verifyFailMsg, String faceTag) {
        // Passes "0" for tid, cid and classId, matching the defaults that initView keeps when
        // those extras are absent.
        start(activity, code, titleName, verifyFailMsg, faceTag, "0", "0", "0");
    }

    /**
     * 跳转 CameraActivity(typeTag)
     *
     * @param activity      上下文
     * @param code          requestCode
     * @param titleName     相机视图标题
     * @param verifyFailMsg 验证失败弹框提示内容
     * @param faceTag       人脸操作类型<br>
     *                      <p> face_collection 人脸注册</p>
     *                      <p> face_verification 人脸验证</p>
     * @param tId           tid
     * @param cId           cid
     * @param classId       班级id
     */
    public static void start(Activity activity, int code, String titleName, String verifyFailMsg, String faceTag, String tId, String cId, String classId) {
        // Each extra key matches a key that initView reads back; the result reaches the caller's
        // onActivityResult under the given request code.
        LogUtils.log("activity:" + activity.toString() + "\n" +
                "titleName:" + titleName);
        Intent intent = new Intent();
        intent.putExtra("title", titleName);
        intent.putExtra("faceFailed", verifyFailMsg);
        intent.putExtra("faceTag", faceTag);
        intent.putExtra("tid", tId);
        intent.putExtra("cid", cId);
        intent.putExtra("classId", classId);
        intent.setClass(activity, CameraActivity.class);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 剩余验证次数
     */
    private int remainingVerifies = 3;

    /**
     * Returns the similarity string with RESULT_OK. It is used both when a comparison passes and
     * when attempts run out, so the caller must judge the value itself.
     */
    private void finishWithSimilarity(String similarity) {
        Intent intent = new Intent();
        intent.putExtra("similarity", similarity);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Holds the image from the latest comparison, so a passing capture flow can submit that same
     * image in submitFaceCapture.
     */
    private String pendingImage = "";

    /**
     * Headers match validateFaceQualified; the body sends the image under data_uri_b together with
     * the encoded user id.
     */
    private void compareFace(String faceBase64) {
        pendingImage = faceBase64;
        String url = "https://faceapi.example/api/FaceCompare";
        RequestParams request = new RequestParams(url.trim());
        encodedUserId = Base64Utils.encode(Integer.toString(uId));
        encodedCustomerNo = Base64Utils.encode(customerNo);
        webUrl = Base64Utils.encode(learningSite);
        request.addHeader("ylxtoken", tokenBase64);
        request.addHeader("CustomerNo", encodedCustomerNo);
        request.addHeader("weburl", webUrl);
        request.addHeader("usersid", encodedUserId);
        HashMap<String, Object> map = new HashMap<>();
        //将人脸数据给比较
        map.put("data_uri_b", faceBase64);
        map.put("usersid", encodedUserId);
        String paramsJson = JsonUtils.toJson(map);
        request.setAsJsonContent(true);
        request.setBodyContent(paramsJson);
        LogUtils.log("人脸对比  url : " + request + "\n paramsJson:" + paramsJson);
        requesting = true;
        HttpRequestClient httpRequestClient = new HttpRequestClient(this);
        httpRequestClient.requestFaceVerify(this, url, request);
    }

    /**
     * faceType is 1 for study captures and 2 for exam captures, as chosen in onSuccess; the record
     * also carries tid, cid, classId and a fixed device label.
     */
    private void submitFaceCapture(String faceBase64, int faceType) {
        String url = "https://faceapi.example/api/ValidateFaceAndMonitorRecord";
        RequestParams request = new RequestParams(url.trim());
        encodedUserId = Base64Utils.encode(Integer.toString(uId));
        encodedCustomerNo = Base64Utils.encode(customerNo);
        webUrl = Base64Utils.encode(learningSite);
        request.addHeader("ylxtoken", tokenBase64);
        request.addHeader("CustomerNo", encodedCustomerNo);
        request.addHeader("weburl", webUrl);
        request.addHeader("usersid", encodedUserId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("data_uri_b", faceBase64);
        map.put("usersid", encodedUserId);
        map.put("tid", tid);
        map.put("type", faceType);
        map.put("cid", cid);
        map.put("classesId", classId);
        map.put("s_recordDevice", "android");
        String paramsJson = JsonUtils.toJson(map);
        request.setAsJsonContent(true);
        request.setBodyContent(paramsJson);
        LogUtils.log("人脸抓拍 url : " + request + "\n paramsJson:" + paramsJson);
        requesting = true;
        HttpRequestClient httpRequestClient = new HttpRequestClient(this);
        httpRequestClient.requestFaceCapture(this, url, request);
    }

    @Override
    public void onSuccess(String actionTag, Object result) {
        switch (actionTag) {
            case "https://faceapi.example/api/GetYlxToken":
                FaceDetectionInfo faceDetectionInfo = (FaceDetectionInfo) result;
                LogUtils.log("faceToken object received");
                // An empty returned token leaves tokenBase64 unchanged, but the empty value is
                // still saved to preferences; requesting is cleared either way so frames can send
                // again.
                faceToken = faceDetectionInfo.getToken();
                LogUtils.log("hasFaceToken：" + !TextUtils.isEmpty(faceToken));
                if (!TextUtils.isEmpty(faceToken)) {
                    tokenBase64 = Base64Utils.encode(faceToken);
                }
                LogUtils.log("hasTokenBase64：" + !TextUtils.isEmpty(tokenBase64));
                preferences.putString("face_token", faceToken);
                requesting = false;
                break;
            case "https://faceapi.example/api/faceValidateIsQualified":
                LogUtils.log("registerFace object : " + result.toString());
                FaceDetectionInfo registerFaceInfo = (FaceDetectionInfo) result;
                String registerStatusCode = registerFaceInfo.getStatusCode();
                LogUtils.log("statusCode:" + registerStatusCode);
                LogUtils.log("faceDetectionInfo:" + registerFaceInfo.toString());
                // A 401 fetches a new token and leaves requesting true until that token arrives.
                // Every other status code shows the returned info and completes collection with a
                // new faceId.
                if ("401".equals(registerStatusCode)) {
                    //Token 需要重新请求Http请求
                    requestFaceToken();

                } else {
                    ToastUtils.showToast(this, registerFaceInfo.getInfo());
                    returnFaceId();
                }
                break;
            case "https://faceapi.example/api/FaceCompare":
                LogUtils.log("人脸验证 object : " + result.toString());
                FaceDetectionInfo verificationFaceInfo = (FaceDetectionInfo) result;
                String verificationStatusCode = verificationFaceInfo.getStatusCode();
                LogUtils.log("statusCode:" + verificationStatusCode);
                LogUtils.log("faceDetectionInfo:" + verificationFaceInfo.toString());
                if ("401".equals(verificationStatusCode)) {
                    //Token 需要重新请求Http请求
                    requestFaceToken();

                } else {
                    String similarity = verificationFaceInfo.getSimilarity();
                    LogUtils.log("人脸验证,相似度:" + similarity);
                    // The threshold is 85: "90" passes, "84" fails, and a null similarity is
                    // treated as -1 and fails.
                    if (Integer.parseInt(similarity != null ? similarity : "-1") < 85) {
                        --remainingVerifies;
                        LogUtils.log("faceFailed：" + faceFailedMsg);
                        String confirmBtnText = "重新认证";
                        final AlertDialogHelper dialog = new AlertDialogHelper(CameraActivity.this);
                        // With remainingVerifies starting at 3, the first and second failures
                        // offer a retry, and the third shows the exit notice with a plain confirm
                        // button.
                        if (remainingVerifies <= 0) {
                            faceFailedMsg += "\t即将退出";
                            confirmBtnText = "确定";
                        }
                        dialog.setTitle("");
                        dialog.setMessage(faceFailedMsg);
                        final String finalSimilarity = similarity;
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                LogUtils.log("verifyFailedMaxNum 0000：" + remainingVerifies);
                                // Once attempts are used up, verification returns the failing
                                // similarity and capture tags return a negative capture result.
                                // Otherwise execution falls through to clear requesting so the
                                // next frame retries.
                                switch (faceTag) {
                                    case "face_verification":
                                        //人脸验证
                                        if (remainingVerifies <= 0) {
                                            LogUtils.log("人脸验证，相似度:" + finalSimilarity);
                                            //验证失败次数用完，认证结束返回相似度
                                            finishWithSimilarity(finalSimilarity);
                                            return;
                                        }
                                        break;
                                    case "face_capture_study":
                                    case "face_capture_exam":
                                        if (remainingVerifies <= 0) {
                                            //返回 人脸认证为否
                                            finishWithCapture(false);
                                            return;
                                        }
                                        break;
                                }
                                //否则重新认证
                                requesting = false;

                            }
                        });
                        dialog.create().show();
                        dialog.setPositiveText(confirmBtnText);
                        dialog.setCancelable(false);
                    } else {
                        // On a pass, verification finishes immediately, while capture tags submit
                        // the pending image; requesting stays true, so frames send nothing more
                        // until the capture response.
                        switch (faceTag) {
                            case "face_verification":
                                //人脸验证
                                LogUtils.log("人脸验证，验证通过,相似度:" + similarity);
                                //返回相似度
                                finishWithSimilarity(similarity);
                                break;
                            case "face_capture_study":
                                //学习抓拍 用当前数据保存接口 并返回
                                LogUtils.log("学习抓拍");
                                submitFaceCapture(pendingImage, 1);
                                break;
                            case "face_capture_exam":
                                //考试抓拍  用当前数据保存接口 并返回
                                LogUtils.log("考试抓拍");
                                submitFaceCapture(pendingImage, 2);
                                break;
                        }
                    }
                }
                break;
            case "https://faceapi.example/api/ValidateFaceAndMonitorRecord":
                LogUtils.log("人脸抓拍 object : " + result.toString());
                FaceDetectionInfo faceCaptureInfo = (FaceDetectionInfo) result;
                String faceCaptureStatusCode = faceCaptureInfo.getStatusCode();
                LogUtils.log("statusCode:" + faceCaptureStatusCode);
                LogUtils.log("faceDetectionInfo:" + faceCaptureInfo.toString());
                // A 401 renews the token and keeps requesting set; any other status ends the
                // capture flow as successful.
                if ("401".equals(faceCaptureStatusCode)) {
                    //Token 需要重新请求Http请求
                    requestFaceToken();

                } else {
                    finishWithCapture(true);
                }
                break;
        }

    }

    /**
     * Both outcomes use RESULT_OK. The caller distinguishes them by captureResult, and a failure
     * also carries code 419.
     */
    private void finishWithCapture(boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("captureResult", isSuccess);
        if (!isSuccess) {
            intent.putExtra("captureResultCode", 419);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFailure(String actionTag, Object error) {
        switch (actionTag) {
            case "https://faceapi.example/api/GetYlxToken":
                //重新获取Token，稍后再试（离线时不连续请求）
                LogUtils.log("handleActionError:faceToken object: " + error.toString());
                // requesting stays true, so frames send nothing until a token arrives; each
                // failure schedules another attempt 3 seconds later on the background thread.
                getBackgroundHandler().postDelayed(this::requestFaceToken, 3000);
                break;
            case "https://faceapi.example/api/faceValidateIsQualified":
                // Face request failures show the error and clear requesting, so the next matching
                // frame can send a new request.
                ToastUtils.showToast(this, error.toString());
                requesting = false;
                LogUtils.log("registerFaceError object : " + error.toString());
                break;
            case "https://faceapi.example/api/FaceCompare":
                ToastUtils.showToast(this, error.toString());
                requesting = false;
                LogUtils.log("verificationFaceError object : " + error.toString());
                break;
            case "https://faceapi.example/api/ValidateFaceAndMonitorRecord":
                ToastUtils.showToast(this, error.toString());
                requesting = false;
                LogUtils.log("captureFaceError object : " + error.toString());
                break;
        }
    }
}
