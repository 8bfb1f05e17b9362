/*
 * Maps the exam question reply onto StatusCode, Info and a list of questions, each with id, title,
 * type, score and answer options. Only an option's check flag can be changed, and code sets it in
 * place on the parsed objects.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the exam questions. */
@HttpResponse(parser = JsonResponseParser.class)
public class TestListInfo {

    private int StatusCode;
    private String Info;
    /**
     * The field is named List like its type; Java keeps field and type names apart, so the
     * getter's return type still means java.util.List.
     */
    private List<ListBean> List;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    public List<ListBean> getList() {
        return List;
    }

    /** One question; i_type 1 single choice, 2 multiple choice, 3 true or false. */
    public static class ListBean {

        private int i_id;
        private String s_title;
        private int i_type;
        private int i_score;
        private List<AnswerListBean> answerList;

        public int getI_id() {
            return i_id;
        }

        public String getS_title() {
            return s_title;
        }

        public int getI_type() {
            return i_type;
        }

        public int getI_score() {
            return i_score;
        }

        public List<AnswerListBean> getAnswerList() {
            return answerList;
        }

        public static class AnswerListBean {

            /**
             * Setting one option does not clear the others, so for a single choice question the
             * caller resets them itself.
             */
            private boolean check;
            private String s_answers;

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public String getS_answers() {
                return s_answers;
            }
        }
    }
}
