/*
 * Maps the study centre reply onto an int StatusCode, an Info string and a list of training
 * classes. Each class carries prices and learning progress as doubles, many int settings and
 * counts, and its times as strings. Every member is a getter over a private field, so the objects
 * are read-only once parsed. Any field the reply lacks keeps its Java default of 0, 0.0 or null.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the study centre: the training classes of the user. */
@HttpResponse(parser = JsonResponseParser.class)
public class StudyCenterInfo {

    private int StatusCode;
    /**
     * Text that goes with StatusCode; it is null when the reply sends no Info key.
     */
    private String Info;
    /**
     * Null rather than empty when the reply has no Data, so test it before looping.
     */
    private List<DataBean> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        /**
         * The five price fields are separate doubles, and nothing here picks among them, so the
         * caller decides which one applies.
         */
        private double d_highTotalPrice;
        private double d_juniorTotalPrice;
        private double d_midTotalPrice;
        private double d_singlePrice;
        private double d_totalPrice;
        /**
         * Stored as a double, while the per-course progress of a class detail is an int.
         */
        private double f_Learning_Progress;
        private int i_examSettings;
        private int i_id;
        /**
         * The fields whose names start with i_is are ints, not booleans, so a reader compares them
         * with a number instead of testing them as true or false.
         */
        private int i_isExamVerification;
        private int i_isExamingVerification;
        private int i_isLearnVerification;
        private int i_isLearningVerification;
        private int i_isPrintCert;
        private int i_isProSection;
        private int i_isSelectiveSection;
        private int i_isqualified;
        private int i_payMethod;
        private int i_proClassesCount;
        private int i_proClassesCountMlimit;
        private int i_proClassesCountSlimit;
        private int i_publicClassesCount;
        private int i_selClassNum;
        /**
         * i_selIsCheat, i_selIsHanging and i_setHangningTime are ints here, but
         * ClassPeriodFragment reads settings under those names with Bundle.getString. A value put
         * into a Bundle as an int comes back from getString as null, so it has to be turned into a
         * string first.
         */
        private int i_selIsCheat;
        private int i_selIsHanging;
        private int i_selectiveClassesCount;
        private int i_selectiveClassesCountMlimit;
        private int i_selectiveClassesCountSlimit;
        private int i_setHangningTime;
        private int i_state;
        private int i_verificationTime;
        /**
         * The four time fields are plain strings with no date type or format applied, so any
         * parsing or comparing is left to the reader.
         */
        private String s_etime;
        private String s_name;
        private String s_signupETime;
        private String s_stime;

        public double getD_highTotalPrice() {
            return d_highTotalPrice;
        }

        public double getD_juniorTotalPrice() {
            return d_juniorTotalPrice;
        }

        public double getD_midTotalPrice() {
            return d_midTotalPrice;
        }

        public double getD_singlePrice() {
            return d_singlePrice;
        }

        public double getD_totalPrice() {
            return d_totalPrice;
        }

        public double getF_Learning_Progress() {
            return f_Learning_Progress;
        }

        public int getI_examSettings() {
            return i_examSettings;
        }

        public int getI_id() {
            return i_id;
        }

        public int getI_isExamVerification() {
            return i_isExamVerification;
        }

        public int getI_isExamingVerification() {
            return i_isExamingVerification;
        }

        public int getI_isLearnVerification() {
            return i_isLearnVerification;
        }

        public int getI_isLearningVerification() {
            return i_isLearningVerification;
        }

        public int getI_isPrintCert() {
            return i_isPrintCert;
        }

        public int getI_isProSection() {
            return i_isProSection;
        }

        public int getI_isSelectiveSection() {
            return i_isSelectiveSection;
        }

        public int getI_isqualified() {
            return i_isqualified;
        }

        public int getI_payMethod() {
            return i_payMethod;
        }

        public int getI_proClassesCount() {
            return i_proClassesCount;
        }

        public int getI_proClassesCountMlimit() {
            return i_proClassesCountMlimit;
        }

        public int getI_proClassesCountSlimit() {
            return i_proClassesCountSlimit;
        }

        public int getI_publicClassesCount() {
            return i_publicClassesCount;
        }

        public int getI_selClassNum() {
            return i_selClassNum;
        }

        public int getI_selIsCheat() {
            return i_selIsCheat;
        }

        public int getI_selIsHanging() {
            return i_selIsHanging;
        }

        public int getI_selectiveClassesCount() {
            return i_selectiveClassesCount;
        }

        public int getI_selectiveClassesCountMlimit() {
            return i_selectiveClassesCountMlimit;
        }

        public int getI_selectiveClassesCountSlimit() {
            return i_selectiveClassesCountSlimit;
        }

        public int getI_setHangningTime() {
            return i_setHangningTime;
        }

        public int getI_state() {
            return i_state;
        }

        public int getI_verificationTime() {
            return i_verificationTime;
        }

        public String getS_etime() {
            return s_etime;
        }

        public String getS_name() {
            return s_name;
        }

        public String getS_signupETime() {
            return s_signupETime;
        }

        public String getS_stime() {
            return s_stime;
        }
    }
}
