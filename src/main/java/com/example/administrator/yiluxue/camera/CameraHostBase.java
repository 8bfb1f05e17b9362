/*
 * Abstract base for a camera preview host: subclasses say whether they are available and supply
 * the preview view and its class, while the base keeps the preview size given to setSize and
 * passes surface changes to one registered callback.
 */
package com.example.administrator.yiluxue.camera;

import android.view.SurfaceHolder;
import android.view.View;

abstract class CameraHostBase {
    private CameraCallback callback;

    private int width;

    private int height;
    void setCallback(CameraCallback callback) {
        this.callback=callback;
    }

    int getHeight() {
        return height;
    }

    int getWidth() {
        return width;
    }

    abstract boolean isAvailable();

    abstract Class getPreviewClass();

    abstract View getPreviewView();

    SurfaceHolder getSurfaceHolder(){return null;}

    Object getPreviewObject(){return null;}

    /**
     * The callback is called with no null check, so setCallback must run before any surface change
     * is dispatched or this throws NullPointerException.
     */
    protected void dispatchSurfaceChanged() {
        callback.onSurfaceChanged();
    }

    void setSize(int width, int height) {
        this.width=width;
        this.height=height;
    }

    interface CameraCallback {
        void onSurfaceChanged();
    }


}
