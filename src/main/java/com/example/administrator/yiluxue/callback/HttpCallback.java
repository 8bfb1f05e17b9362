/*
 * Request result contract; tag tells which request finished.
 */
package com.example.administrator.yiluxue.callback;

/**
 * 网络请求结果回调，tag 区分请求，result 为提示信息或数据
 */
public interface HttpCallback {

    void onSuccess(String tag, Object result);

    void onFailure(String tag, Object result);
}
