/*
 * Turns touches on an ImageView into a Matrix: one finger translates the image, and two fingers
 * scale it around their midpoint. Each gesture is applied on top of the matrix saved when it
 * began. mode tracks the active gesture and resets on any finger lift; every path of onTouch
 * consumes the event and pushes the matrix to the view.
 */
package com.example.administrator.yiluxue.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的双指缩放和单指拖动
 */
public class ImageTouchHelper {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    /**
     * This is the snapshot taken at gesture start. Each move rebuilds from it, so offsets count
     * from the start point instead of adding up per event.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    public ImageTouchHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 第一次触摸时从当前显示的矩阵开始，图片不跳动
                if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px are ignored to keep the scale ratio's divisor from
                // being tiny; the mode then stays DRAG.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDistance = distance(event);
                    if (newDistance > 10f) {
                        matrix.set(savedMatrix);
                        // The ratio is relative to the pinch start: fingers moving from 200 px to
                        // 300 px apart scale the saved matrix by 1.5.
                        float scale = newDistance / startDistance;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until a new first touch.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }
        imageView.setImageMatrix(matrix);
        return true;
    }

    private float distance(MotionEvent event) {
        // Pointer indices 0 and 1 are read, which holds only while two pointers are down, as in
        // POINTER_DOWN and ZOOM moves.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
