/*
 * Holds the major types: a numeric status and DataBean rows, each with an int id and a type name,
 * read by JsonResponseParser as the xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the professional types (major types). */
@HttpResponse(parser = JsonResponseParser.class)
public class ProfessionalTypeInfo {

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

        private int i_id;
        private String s_typeName;

        public int getI_id() {
            return i_id;
        }

        public String getS_typeName() {
            return s_typeName;
        }
    }
}
