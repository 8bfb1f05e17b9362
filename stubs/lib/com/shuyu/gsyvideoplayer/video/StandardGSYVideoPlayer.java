// Stand-in for GSYVideoPlayer 6.x's StandardGSYVideoPlayer (no registry serves GSYVideoPlayer for the
// support library). It decodes and draws nothing: it holds the URL and a position and, while playing,
// runs a clock on the main looper (a tick each second, adding the time that passed) that drives the
// progress bar, the progress listener and completion at the duration.
// startPlayLogic() opens the URL on a background thread: a local path (or file:// URL) must be a
// readable file; http(s) is fetched with GET and must answer 2xx. The duration is the X-Duration header
// (ms) if the server sends one, else the length at 64 bytes per ms (a 512 kbit/s stream). A URL that
// cannot be opened, or has no length, ends in onPlayError. There are no swipe gestures and no cache.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long BYTES_PER_MS = 64;
    private static final long TICK_MS = 1000;

    protected SeekBar mProgressBar;
    /** Position in ms; while playing it is the position at clockStart. */
    protected int mCurrentPosition;

    private ImageView mBackButton, mStartButton, mFullscreenButton;
    private TextView mTitleTextView, mTimeTextView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSYSampleCallBack callBack;
    private GSYVideoProgressListener progressListener;
    private String url, title;
    private long seekOnStart;
    private int duration;
    private int state = CURRENT_STATE_NORMAL;
    // bumped on each start and release, so that a late open result of an older start is dropped
    private int session;
    private boolean pauseBeforePrepared;
    private long clockStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            mCurrentPosition = getCurrentPositionWhenPlaying();
            if (mCurrentPosition >= duration) {
                onAutoCompletion();
                return;
            }
            startClock();
            setProgressAndTime((int) (mCurrentPosition * 100L / duration), 100, mCurrentPosition, duration);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        // The controls are built in code from platform icons, whereas the library inflates its own
        // layout resource. Only a back button, title, start button, time text, seek bar and
        // full-screen button exist here.
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = addIcon(top, android.R.drawable.ic_menu_revert);
        mTitleTextView = addText(top);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mStartButton = addIcon(bottom, android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(v -> clickStartIcon());
        mTimeTextView = addText(bottom);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mFullscreenButton = addIcon(bottom, android.R.drawable.ic_menu_crop);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private ImageView addIcon(LinearLayout bar, int icon) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(icon);
        bar.addView(view);
        return view;
    }

    private TextView addText(LinearLayout bar) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        bar.addView(view);
        return view;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        release();
        this.url = url;
        this.title = title;
        mTitleTextView.setText(title);
        mCurrentPosition = 0;
        showTime(0);
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        // no swipe gestures (seek, volume, brightness) in this stand-in, so nothing to switch
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        release();
        GSYVideoManager.setCurrentPlayer(this);
        state = CURRENT_STATE_PREPAREING;
        pauseBeforePrepared = false;
        mCurrentPosition = 0;
        final int started = session;
        final String openUrl = url;
        new Thread(() -> {
            long length = openDuration(openUrl);
            handler.post(() -> {
                if (started == session) {
                    onOpened(length);
                }
            });
        }).start();
    }

    private static long openDuration(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    if (connection.getResponseCode() / 100 != 2) {
                        return -1;
                    }
                    String header = connection.getHeaderField("X-Duration");
                    return header != null ? Long.parseLong(header.trim())
                            : connection.getContentLengthLong() / BYTES_PER_MS;
                } finally {
                    connection.disconnect();
                }
            }
            File file = new File(url.startsWith("file://") ? url.substring(7) : url);
            return file.isFile() && file.canRead() ? file.length() / BYTES_PER_MS : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private void onOpened(long length) {
        if (length <= 0) {
            state = CURRENT_STATE_ERROR;
            showTime(0);
            if (callBack != null) {
                callBack.onPlayError(url, title, this);
            }
            return;
        }
        duration = (int) Math.min(length, Integer.MAX_VALUE);
        mCurrentPosition = (int) Math.min(seekOnStart, duration);
        seekOnStart = 0;
        if (pauseBeforePrepared) {
            state = CURRENT_STATE_PAUSE;
            showTime(mCurrentPosition);
        } else {
            startClock();
        }
        if (callBack != null) {
            callBack.onPrepared(url, title, this);
        }
    }

    // (Re)starts the clock at mCurrentPosition; the next tick comes after a second or at the end.
    private void startClock() {
        state = CURRENT_STATE_PLAYING;
        clockStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, Math.min(TICK_MS, duration - mCurrentPosition));
        showTime(mCurrentPosition);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        mProgressBar.setSecondaryProgress(secProgress);
        if (progressListener != null) {
            progressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }
    }

    private void showTime(int position) {
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mProgressBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        mTimeTextView.setText(String.format(Locale.US, "%02d:%02d/%02d:%02d",
                position / 60000, position / 1000 % 60, duration / 60000, duration / 1000 % 60));
    }

    protected void onAutoCompletion() {
        handler.removeCallbacks(tick);
        mCurrentPosition = duration;
        state = CURRENT_STATE_AUTO_COMPLETE;
        showTime(duration);
        if (callBack != null) {
            callBack.onAutoComplete(url, title, this);
        }
    }

    private void clickStartIcon() {
        if (state == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (callBack != null) {
                callBack.onClickStop(url, title, this);
            }
        } else if (state == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (callBack != null) {
                callBack.onClickResume(url, title, this);
            }
        } else if (state != CURRENT_STATE_PREPAREING) {
            if (state == CURRENT_STATE_ERROR && callBack != null) {
                callBack.onClickStartError(url, title, this);
            }
            startPlayLogic();
        }
    }

    public boolean isInPlayingState() {
        return state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PREPAREING) {
            pauseBeforePrepared = true;
        } else if (state == CURRENT_STATE_PLAYING) {
            mCurrentPosition = getCurrentPositionWhenPlaying();
            handler.removeCallbacks(tick);
            state = CURRENT_STATE_PAUSE;
            showTime(mCurrentPosition);
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PREPAREING) {
            pauseBeforePrepared = false;
        } else if (state == CURRENT_STATE_PAUSE) {
            startClock();
        }
    }

    /** Stops playing and drops any open in progress; the last position stays in mCurrentPosition. */
    public void release() {
        if (state == CURRENT_STATE_PLAYING) {
            mCurrentPosition = getCurrentPositionWhenPlaying();
        }
        handler.removeCallbacks(tick);
        session++;
        state = CURRENT_STATE_NORMAL;
        duration = 0;
        showTime(mCurrentPosition);
    }

    public int getCurrentState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPositionWhenPlaying() {
        if (state == CURRENT_STATE_PLAYING) {
            return (int) Math.min(duration, mCurrentPosition + SystemClock.uptimeMillis() - clockStart);
        }
        return state == CURRENT_STATE_PAUSE ? mCurrentPosition : 0;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            mCurrentPosition = (int) ((long) seekBar.getProgress() * duration / 100);
            if (state == CURRENT_STATE_PLAYING) {
                startClock();
            } else {
                showTime(mCurrentPosition);
            }
        }
    }
}
