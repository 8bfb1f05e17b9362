/*
 * Lists classes together with their exam results: a numeric status and a list of DataBean rows,
 * each with an i_tid id, a major name and an int i_isqualified value, filled by JsonResponseParser
 * as the xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the training classes with an exam. */
@HttpResponse(parser = JsonResponseParser.class)
public class ClassofExamInfo {

    private int StatusCode;
    private List<DataBean> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * Stored as an int rather than a boolean, so any test of it must compare with a number.
         */
        private int i_isqualified;
        private int i_tid;
        private String s_majorName;

        public int getI_isqualified() {
            return i_isqualified;
        }

        public int getI_tid() {
            return i_tid;
        }

        public String getS_majorName() {
            return s_majorName;
        }
    }
}
