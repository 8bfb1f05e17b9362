/*
 * Draws a grey ring, a coloured arc over it for the progress, and the percentage centred inside;
 * setProgress stores the value and asks for a redraw.
 */
package com.example.administrator.yiluxue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.example.administrator.yiluxue.R;

/**
 * A ring filled clockwise from the top by the progress (0-100), with the percentage inside.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.view_ring_width));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getResources().getDimensionPixelSize(R.dimen.view_ring_size);
        // resolveSize takes the parent's size when it is exact, the smaller of the two when it is
        // capped, and the dimension resource otherwise.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the ring stays inside the view: 200×200 with a 10 px
        // stroke gives radius 90.
        float radius = Math.min(cx, cy) - paint.getStrokeWidth();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.view_gray));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.titlebar_color));
        // Starts at 12 o'clock (-90°), and progress 25 sweeps 90° clockwise; the float literal
        // keeps 33 from truncating to 118° instead of 118.8°.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius * 0.7f);
        // Subtracting half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
