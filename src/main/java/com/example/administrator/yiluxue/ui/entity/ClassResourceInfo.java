/*
 * Describes one course page: a numeric status, a DataBean with the course's own details and a list
 * of ListBean lessons, read by JsonResponseParser as the xUtils HttpResponse annotation names.
 * DataBean can also be built by hand through its four setters and written out by Java
 * serialization. ListBean has a single setter, which lets its i_isfirst value be changed after
 * parsing.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

/** Reply of one course: Data is the course, List its lessons. */
@HttpResponse(parser = JsonResponseParser.class)
public class ClassResourceInfo {

    private int StatusCode;
    /**
     * The field has the same name as its type; Java keeps variable and type names apart, so List
     * in a type position still means java.util.List.
     */
    private List<ListBean> List;
    private DataBean Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public List<ListBean> getList() {
        return List;
    }

    public DataBean getData() {
        return Data;
    }

    /**
     * Every field is a primitive or a String, so the whole object can be written by Java
     * serialization with no extra work.
     */
    public static class DataBean implements Serializable {

        private double d_price;
        private int i_id;
        private int i_classesNum;
        private int i_incenter;
        private int i_isBuy;
        private int i_timelength;
        private String s_courseName;
        private String s_description;
        private String s_edescription;
        private String s_phoneImg;

        public double getD_price() {
            return d_price;
        }

        public int getI_classesNum() {
            return i_classesNum;
        }

        public int getI_incenter() {
            return i_incenter;
        }

        public int getI_isBuy() {
            return i_isBuy;
        }

        public int getI_timelength() {
            return i_timelength;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public String getS_description() {
            return s_description;
        }

        public String getS_edescription() {
            return s_edescription;
        }

        public String getS_phoneImg() {
            return s_phoneImg;
        }

        public int getI_id() {
            return i_id;
        }

        /**
         * The four setters cover only id, price, name and image; a DataBean made with new and
         * these setters keeps 0 or null in every other field.
         */
        public void setI_id(int i_id) {
            this.i_id = i_id;
        }

        public void setD_price(double d_price) {
            this.d_price = d_price;
        }

        public void setS_courseName(String s_courseName) {
            this.s_courseName = s_courseName;
        }

        public void setS_phoneImg(String s_phoneImg) {
            this.s_phoneImg = s_phoneImg;
        }
    }

    /**
     * Unlike DataBean, this class is not Serializable.
     */
    public static class ListBean {

        private int i_clrId;
        private int i_courseId;
        private int i_id;
        private int i_isfirst;
        /**
         * Held as a long, unlike the other numeric fields, so values above 2147483647 still fit.
         */
        private long i_lasttime;
        private int i_numbers;
        private String s_author;
        private String s_className;
        private String s_videoPath;

        public int getI_clrId() {
            return i_clrId;
        }

        public int getI_courseId() {
            return i_courseId;
        }

        public int getI_id() {
            return i_id;
        }

        public int getI_isfirst() {
            return i_isfirst;
        }

        public long getI_lasttime() {
            return i_lasttime;
        }

        public int getI_numbers() {
            return i_numbers;
        }

        public String getS_author() {
            return s_author;
        }

        public String getS_className() {
            return s_className;
        }

        public String getS_videoPath() {
            return s_videoPath;
        }

        /**
         * This is the only setter on a lesson, so every other value stays as parsed.
         */
        public void setI_isfirst(int i_isfirst) {
            this.i_isfirst = i_isfirst;
        }
    }
}
