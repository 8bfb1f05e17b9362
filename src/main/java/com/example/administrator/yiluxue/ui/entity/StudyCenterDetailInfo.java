/*
 * Maps the course list of one training class. It holds an int StatusCode, an int pagecount and a
 * list of courses, each with id, type, hour count, learned count and progress as ints and the name
 * as a string.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the courses a user takes in one training class. */
@HttpResponse(parser = JsonResponseParser.class)
public class StudyCenterDetailInfo {

    private int StatusCode;
    /**
     * Zero when the reply omits it.
     */
    private int pagecount;
    private List<DataBean> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private int i_classhournum;
        private int i_ctype;
        private int i_id;
        private int i_learningClassCount;
        /**
         * Arrives as a whole number with no fractional part, unlike the double progress of a study
         * centre class.
         */
        private int i_learningProgress;
        private String s_courseName;

        public int getI_classhournum() {
            return i_classhournum;
        }

        public int getI_ctype() {
            return i_ctype;
        }

        public int getI_id() {
            return i_id;
        }

        public int getI_learningClassCount() {
            return i_learningClassCount;
        }

        public int getI_learningProgress() {
            return i_learningProgress;
        }

        public String getS_courseName() {
            return s_courseName;
        }
    }
}
