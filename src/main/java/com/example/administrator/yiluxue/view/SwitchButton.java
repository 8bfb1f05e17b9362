/*
 * Draws a pill-shaped track, grey when off and coloured when on, with a white thumb at the
 * matching end. A click flips the state through setChecked, which redraws and notifies the
 * listener only when the value changes.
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
 * An on/off switch: a rounded track with a round thumb, toggled by a click.
 */
public class SwitchButton extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener; setting another with setOnClickListener would stop
        // the toggle.
        setOnClickListener(this);
    }

    /**
     * Tells the listener, if set, when the state changes.
     */
    public void setChecked(boolean checked) {
        // Setting the same value returns early, so the listener never hears a non-change; a change
        // made in code notifies it just as a click does.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onSwitchChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(getResources().getDimensionPixelSize(R.dimen.view_switch_width), widthMeasureSpec),
                resolveSize(getResources().getDimensionPixelSize(R.dimen.view_switch_height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Half the height makes both ends fully round.
        float radius = h / 2;
        track.set(0, 0, getWidth(), h);
        paint.setColor(ContextCompat.getColor(getContext(), checked ? R.color.titlebar_color : R.color.view_gray));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // With h = 60 and w = 120, the thumb centre is at x 30 when off and at 90 when on.
        float cx = checked ? getWidth() - radius : radius;
        // Two pixels less than the track's end radius, so a rim of track shows around the thumb.
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    public interface OnCheckedChangeListener {
        void onSwitchChanged(SwitchButton view, boolean isChecked);
    }
}
