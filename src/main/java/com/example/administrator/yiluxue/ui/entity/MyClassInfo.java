/*
 * Holds the user's courses: a text status and message plus DataBean rows with a course id, name,
 * expert and two int counts, read by JsonResponseParser as the xUtils HttpResponse annotation
 * names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of my classes: the courses bought or activated. */
@HttpResponse(parser = JsonResponseParser.class)
public class MyClassInfo {

    private String status;
    private String mes;
    private List<DataBean> Data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private int i_id;
        private int i_classesNum;
        /**
         * Both counts are ints, so a ratio of them needs a cast: 3 / 10 gives 0, while 3 /
         * (double) 10 gives 0.3.
         */
        private int i_learningClassCount;
        private String s_courseName;
        private String s_expertName;

        public int getI_id() {
            return i_id;
        }

        public int getI_classesNum() {
            return i_classesNum;
        }

        public int getI_learningClassCount() {
            return i_learningClassCount;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public String getS_expertName() {
            return s_expertName;
        }
    }
}
