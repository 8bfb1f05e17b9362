/*
 * Carries a numeric status, an info text and a list of DataBean rows with course and lesson names,
 * a finish value, a last time and an update time, read by JsonResponseParser as the xUtils
 * HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the learning records request: one row per lesson studied. */
@HttpResponse(parser = JsonResponseParser.class)
public class LearningRecordInfo {

    private int StatusCode;
    private String Info;
    private List<DataBean> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private int i_isfinish;
        /**
         * A long, unlike the int finish value, so values above 2147483647 still fit.
         */
        private long i_lasttime;
        private String s_className;
        private String s_courseName;
        private String s_updateTime;

        public int getI_isfinish() {
            return i_isfinish;
        }

        public long getI_lasttime() {
            return i_lasttime;
        }

        public String getS_className() {
            return s_className;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public String getS_updateTime() {
            return s_updateTime;
        }
    }
}
