/*
 * Holds the categories of one major type: a numeric status and DataBean rows that pair a major
 * name with its int course count, read by JsonResponseParser as the xUtils HttpResponse annotation
 * names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the course categories: the majors of a major type with their course counts. */
@HttpResponse(parser = JsonResponseParser.class)
public class ProCourseCategoryInfo {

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

        private int i_courseCount;
        private String s_majorName;

        public int getI_courseCount() {
            return i_courseCount;
        }

        public String getS_majorName() {
            return s_majorName;
        }
    }
}
