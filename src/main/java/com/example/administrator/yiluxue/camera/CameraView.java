package com.example.administrator.yiluxue.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.administrator.yiluxue.utils.LogUtils;

import java.io.IOException;

/**
 * Preview of the front camera (the first camera where there is none) on android.hardware.Camera.
 * The preview is drawn into the host's surface once that is ready; frames go to the listener.
 */
public class CameraView extends FrameLayout implements Camera.PreviewCallback, CameraHostBase.CameraCallback {
    private final CameraHostBase host;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private Camera camera;
    private CameraListener listener;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        host = new SurfaceHost(context);
        host.setCallback(this);
        addView(host.getPreviewView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (camera != null) {
            return;
        }
        // Counting down leaves cameraInfo holding the front camera, or camera 0 when none is front.
        int cameraId = 0;
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            LogUtils.log("打开相机失败：" + e.getMessage());
            return;
        }
        camera.setDisplayOrientation(getCameraDisplayOrientation());
        camera.setPreviewCallback(this);
        if (host.isAvailable()) {
            setPreviewDisplay();
        }
        camera.startPreview();
        listener.onCameraOpened(this);
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        listener.onCameraClosed(this);
    }

    /**
     * The clockwise degrees the preview is turned by on the display (after mirroring, for a front
     * camera); frames rotated back by this much stand upright.
     */
    public int getCameraDisplayOrientation() {
        // Surface.ROTATION_0..ROTATION_270 are 0..3.
        int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + degrees) % 360) % 360;
        }
        return (cameraInfo.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        listener.onPreviewFrame(this, data, camera);
    }

    /**
     * The host's surface is ready or has changed size.
     */
    @Override
    public void onSurfaceChanged() {
        if (camera != null) {
            camera.stopPreview();
            setPreviewDisplay();
            camera.startPreview();
        }
    }

    private void setPreviewDisplay() {
        try {
            camera.setPreviewDisplay(host.getSurfaceHolder());
        } catch (IOException e) {
            LogUtils.log("相机预览设置失败：" + e.getMessage());
        }
    }

    public interface CameraListener {
        void onCameraOpened(CameraView cameraView);

        void onCameraClosed(CameraView cameraView);

        /**
         * @param data the frame in the camera's preview format (NV21 unless set otherwise)
         */
        void onPreviewFrame(CameraView cameraView, byte[] data, Camera camera);
    }

    /**
     * The preview host on a SurfaceView.
     */
    private static class SurfaceHost extends CameraHostBase implements SurfaceHolder.Callback {
        private final SurfaceView surfaceView;

        SurfaceHost(Context context) {
            surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
        }

        @Override
        boolean isAvailable() {
            return getWidth() != 0 && getHeight() != 0;
        }

        @Override
        Class getPreviewClass() {
            return SurfaceHolder.class;
        }

        @Override
        View getPreviewView() {
            return surfaceView;
        }

        @Override
        SurfaceHolder getSurfaceHolder() {
            return surfaceView.getHolder();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            setSize(width, height);
            dispatchSurfaceChanged();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            setSize(0, 0);
        }
    }
}
