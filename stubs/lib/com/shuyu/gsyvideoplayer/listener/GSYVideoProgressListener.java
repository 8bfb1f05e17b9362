// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (6.x, int progress): called on each tick of the
// player's clock. progress and secProgress in percent, positions in ms.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
