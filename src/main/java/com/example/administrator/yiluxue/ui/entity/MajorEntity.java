/*
 * Holds the majors: a numeric status and DataBean rows, each with a major id and two name texts,
 * s_majorName and s_showName, read by JsonResponseParser as the xUtils HttpResponse annotation
 * names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the major list. */
@HttpResponse(parser = JsonResponseParser.class)
public class MajorEntity {

    private int StatusCode;
    /**
     * Stays null if the parser does not set it, so check it before iterating.
     */
    private List<DataBean> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private int i_majorId;
        private String s_majorName;
        private String s_showName;

        public int getI_majorId() {
            return i_majorId;
        }

        public String getS_majorName() {
            return s_majorName;
        }

        public String getS_showName() {
            return s_showName;
        }
    }
}
