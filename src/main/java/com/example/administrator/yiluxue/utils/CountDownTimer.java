/*
 * Counts down on the main looper. start records an absolute stop time and posts a runnable that
 * reports the time left and reschedules itself until the time runs out, then calls onFinish once.
 * The time left is recomputed from elapsedRealtime on every tick, so late deliveries do not add up
 * to drift.
 */
package com.example.administrator.yiluxue.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start 后每隔 countDownInterval 回调 onTick，到时回调 onFinish（主线程）
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                // The delay is capped by the time left so the final callback is not late. For
                // example, with 2500 ms left and a 1000 ms interval, ticks report 2500, 1500 and
                // 500, then onFinish follows.
                handler.postDelayed(this, Math.min(left, countDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized CountDownTimer start() {
        // Removing the pending tick first makes a second start restart the countdown instead of
        // running two loops.
        handler.removeCallbacks(tick);
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public synchronized void cancel() {
        // Cancelling only drops the pending tick; onFinish is not called.
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
