/*
 * Extends the standard player with a lock on seeking, a second progress listener and a cached
 * duration. setIsCheatAndIsFirst arms the lock. While both flags are true, letting go of the seek
 * bar snaps it back to the playing position instead of seeking. A finished playback clears
 * isFirst, so later drags seek normally. Each progress update records the total time and is passed
 * to the optional listener after the base class has handled it.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 课程视频播放器：首次观看且开启防作弊时不能拖动进度；多一个进度监听（学习中抓拍用）。
 */
public class MyGsyVideoPlayer extends StandardGSYVideoPlayer {

    private boolean isCheat;
    private boolean isFirst;
    private GSYVideoProgressListener videoProgressListener;
    private int durationTime;

    public MyGsyVideoPlayer(Context context) {
        super(context);
    }

    public MyGsyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both flags default to false, so seeking is allowed until this is called with both set.
     */
    public void setIsCheatAndIsFirst(boolean isCheat, boolean isFirst) {
        this.isCheat = isCheat;
        this.isFirst = isFirst;
    }

    public void setVideoProgressListener(GSYVideoProgressListener listener) {
        videoProgressListener = listener;
    }

    public void setProgressBarEnabled(boolean enabled) {
        mProgressBar.setEnabled(enabled);
    }

    /**
     * 当前播放位置（毫秒），暂停、播完、出错或释放后仍是最后播到的位置
     */
    public int getCurrentPosition() {
        return getCurrentState() == CURRENT_STATE_PLAYING ? getCurrentPositionWhenPlaying() : mCurrentPosition;
    }

    /**
     * 最近一次进度回调里的视频时长（毫秒），释放后仍保留
     */
    public int getDurationTime() {
        return durationTime;
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        durationTime = totalTime;
        if (videoProgressListener != null) {
            videoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
    }

    @Override
    protected void onAutoCompletion() {
        //看完一遍后不再是首次观看，可以拖动进度
        isFirst = false;
        super.onAutoCompletion();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //首次观看且开启防作弊时不允许拖动，进度条回到当前位置
        if (isCheat && isFirst) {
            // The percent uses long math so that position times 100 cannot overflow int on long
            // videos. For example, 30000 ms of 120000 ms gives 25. A zero duration yields 0
            // instead of a division by zero.
            seekBar.setProgress(getDuration() > 0 ? (int) (getCurrentPosition() * 100L / getDuration()) : 0);
            return;
        }
        super.onStopTrackingTouch(seekBar);
    }
}
