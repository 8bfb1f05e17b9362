/*
 * Maps the wrong answer reply onto an int StatusCode and a list of questions. Each question has a
 * title, type, the user's answer, an analysis text and options, and every option carries its text
 * and an int correctness value.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the wrongly answered questions of an exam record. */
@HttpResponse(parser = JsonResponseParser.class)
public class WrongSubjectInfo {

    private int StatusCode;
    private List<DataBean> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private String s_title;
        private int i_type;
        /**
         * A single string for the whole question, so matching it to an option is left to the
         * reader.
         */
        private String s_useranswer;
        private String s_analysis;
        private List<AnswerListBean> answerList;

        public String getS_title() {
            return s_title;
        }

        public int getI_type() {
            return i_type;
        }

        public String getS_useranswer() {
            return s_useranswer;
        }

        public String getS_analysis() {
            return s_analysis;
        }

        public List<AnswerListBean> getAnswerList() {
            return answerList;
        }

        public static class AnswerListBean {

            /**
             * An int, not a boolean, so compare it with a number.
             */
            private int i_iscorrect;
            private String s_answers;

            public int getI_iscorrect() {
                return i_iscorrect;
            }

            public String getS_answers() {
                return s_answers;
            }
        }
    }
}
