/*
 * Maps the version check reply onto an int StatusCode and one Data object, not a list, carrying
 * the version code, name and download URL.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the version check. */
@HttpResponse(parser = JsonResponseParser.class)
public class VersionUpdateInfo {

    private int StatusCode;
    private DataBean Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * A String, so comparing it with the installed int version code needs parsing first.
         */
        private String versionCode;
        private String versionName;
        private String downloadUrl;

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
