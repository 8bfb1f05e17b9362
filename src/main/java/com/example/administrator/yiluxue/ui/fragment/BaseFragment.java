/*
 * Serves as the base for the app's fragments. It caches the context, the host activity and the
 * preferences on attach, and forwards each HTTP callback to hooks that do nothing unless a
 * subclass overrides them.
 */
package com.example.administrator.yiluxue.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.utils.PreferenceUtils;

/**
 * Fragment 基类：请求结果转给 onDataLoaded / onDataError
 */
public class BaseFragment extends Fragment implements HttpCallback {

    protected Context context;
    protected Activity activity;
    protected PreferenceUtils preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These fields stay null until onAttach runs, which comes before onCreate, so subclasses
        // can rely on them from onCreate onwards.
        this.context = context;
        this.activity = getActivity();
        this.preferences = PreferenceUtils.getInstance(context);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        onDataLoaded(tag, result);
    }

    @Override
    public void onFailure(String tag, Object result) {
        onDataError(tag, result);
    }

    public void onDataLoaded(String actionName, Object data) {
    }

    public void onDataError(String actionName, Object data) {
    }
}
