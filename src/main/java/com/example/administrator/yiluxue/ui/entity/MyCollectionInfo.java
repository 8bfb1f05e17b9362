/*
 * Holds the collected courses: a text status and message plus DataBean rows with id, price, name
 * and expert, read by JsonResponseParser as the xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of my collection: the collected courses. */
@HttpResponse(parser = JsonResponseParser.class)
public class MyCollectionInfo {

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
        /**
         * A double, so totals across rows can show binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double d_price;
        private String s_courseName;
        private String s_expertName;

        public int getI_id() {
            return i_id;
        }

        public double getD_price() {
            return d_price;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public String getS_expertName() {
            return s_expertName;
        }
    }
}
