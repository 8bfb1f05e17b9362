/*
 * Carries a numeric status and a single DataBean, not a list, with three texts: major name, grade
 * and type name. JsonResponseParser reads it as the xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the professional info request: the user's major, its type and title grade. */
@HttpResponse(parser = JsonResponseParser.class)
public class ProfessionalInfo {

    private int StatusCode;
    /**
     * Null if the parser does not set it, so check it before calling its getters.
     */
    private DataBean Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        private String s_majorName;
        private String s_majorgrade;
        private String s_typeName;

        public String getS_majorName() {
            return s_majorName;
        }

        public String getS_majorgrade() {
            return s_majorgrade;
        }

        public String getS_typeName() {
            return s_typeName;
        }
    }
}
