/*
 * Models a reply listing exam attempts: a numeric status and a list of DataBean rows, each with an
 * id, a score and a creation time, all read from the response by JsonResponseParser, which the
 * xUtils HttpResponse annotation names as the parser for this type.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the exam records of a training class. */
@HttpResponse(parser = JsonResponseParser.class)
public class ClassInfoExamInfo {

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
         * The score is held as text, so parse it before comparing or averaging.
         */
        private String f_exam_score;
        private int i_id;
        private String s_createTime;

        public String getF_exam_score() {
            return f_exam_score;
        }

        public int getI_id() {
            return i_id;
        }

        public String getS_createTime() {
            return s_createTime;
        }
    }
}
