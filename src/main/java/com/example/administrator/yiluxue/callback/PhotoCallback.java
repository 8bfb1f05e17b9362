package com.example.administrator.yiluxue.callback;

/**
 * 安装包下载进度：0..100，100 为完成；小于 0 为出错，-404 为下载地址有误
 */
public interface PhotoCallback {

    void onProgress(int progress);
}
