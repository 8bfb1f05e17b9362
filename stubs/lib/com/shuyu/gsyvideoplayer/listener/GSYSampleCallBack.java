// Stand-in for GSYVideoPlayer's GSYSampleCallBack (no registry serves GSYVideoPlayer for the support
// library): the player events the app overrides, each doing nothing here. objects holds the title and
// the player.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }

    public void onClickStartError(String url, Object... objects) {
    }

    public void onClickStop(String url, Object... objects) {
    }

    public void onClickResume(String url, Object... objects) {
    }
}
