/*
 * Maps the course search reply onto an int StatusCode and a list of courses. Each course exposes
 * id, price, name, description, expert name and a picture path through getters only.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the course search. */
@HttpResponse(parser = JsonResponseParser.class)
public class SearchClassListInfo {

    private int StatusCode;
    /**
     * Stays null when the reply has no Data, so check it before iterating.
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
        /**
         * The price is a double, unlike the string price of the shopping cart items.
         */
        private double d_price;
        private String s_courseName;
        private String s_description;
        private String s_expertName;
        private String s_phoneImg;

        public int getI_id() {
            return i_id;
        }

        public double getD_price() {
            return d_price;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public String getS_description() {
            return s_description;
        }

        public String getS_expertName() {
            return s_expertName;
        }

        public String getS_phoneImg() {
            return s_phoneImg;
        }
    }
}
