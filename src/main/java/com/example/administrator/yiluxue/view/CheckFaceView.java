/*
 * Paints a mask with a circular hole, outlines the hole with a ring, and writes the prompt set by
 * showStatus under it. onDraw rebuilds the path on each pass and reuses one Paint, switching its
 * style and colour before each of the three draws, so their order matters.
 */
package com.example.administrator.yiluxue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.example.administrator.yiluxue.R;

/**
 * Overlay of the face check: the view is masked except for a circle of centre (w/2, w/2) and
 * radius w/3, where the face must be, and the current prompt is written below the circle.
 */
public class CheckFaceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();
    private String status = "";

    public CheckFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.view_face_status_size));
        paint.setStrokeWidth(getResources().getDimension(R.dimen.view_ring_width));
    }

    public void showStatus(String status) {
        this.status = status;
        // The text is only stored; invalidate brings the redraw that shows it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float radius = w / 3;
        mask.reset();
        // Even-odd fill leaves the circle unpainted, because both shapes cover it, so the view
        // beneath shows through.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, w, getHeight(), Path.Direction.CW);
        // The circle's centre y is also w/2, so it sits in the top square; for w = 900 the radius
        // is 300 and it spans y 150 to 750.
        mask.addCircle(w / 2, w / 2, radius, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.view_face_mask));
        canvas.drawPath(mask, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.titlebar_color));
        canvas.drawCircle(w / 2, w / 2, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // Baseline two text sizes below the circle; with w = 900 and text size 40 it is at 830.
        canvas.drawText(status, w / 2, w / 2 + radius + paint.getTextSize() * 2, paint);
    }
}
