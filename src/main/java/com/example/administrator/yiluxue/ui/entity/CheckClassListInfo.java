/*
 * Holds one page of courses that can be chosen in a training class: a status code, a page count
 * and DataBean courses with id, name, price, class count, type and a check flag.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the courses that can be chosen in a training class. */
@HttpResponse(parser = JsonResponseParser.class)
public class CheckClassListInfo {

    private int StatusCode;
    /**
     * Number of pages the server reports for this list.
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

        /**
         * check is the only writable field, so a course can be marked or unmarked after parsing
         * without touching its other values.
         */
        private boolean check;
        private double d_price;
        private int i_cid;
        private int i_classesNum;
        private int i_ctype;
        private String s_courseName;

        public boolean isCheck() {
            return check;
        }

        public double getD_price() {
            return d_price;
        }

        public int getI_cid() {
            return i_cid;
        }

        public int getI_classesNum() {
            return i_classesNum;
        }

        public int getI_ctype() {
            return i_ctype;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
