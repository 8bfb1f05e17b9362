/*
 * Holds one page of the course list: a numeric status, a page count and a list of DataBean courses
 * with id, price, sales and collection counts, i_isBuy, name, expert and image, read by
 * JsonResponseParser as the xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the course list. */
@HttpResponse(parser = JsonResponseParser.class)
public class ClassResourceListInfo {

    private int StatusCode;
    private List<DataBean> Data;
    /**
     * An int that stays 0 when the parser does not set it, so a loop bounded by it runs zero
     * times.
     */
    private int pagecount;

    public int getStatusCode() {
        return StatusCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public int getPagecount() {
        return pagecount;
    }

    public static class DataBean {

        private int i_id;
        private double d_price;
        private int i_SalesNum;
        private int i_collectionCount;
        private int i_isBuy;
        private String s_courseName;
        private String s_expertName;
        private String s_phoneImg;

        public int getI_id() {
            return i_id;
        }

        public double getD_price() {
            return d_price;
        }

        public int getI_SalesNum() {
            return i_SalesNum;
        }

        public int getI_collectionCount() {
            return i_collectionCount;
        }

        public int getI_isBuy() {
            return i_isBuy;
        }

        public String getS_courseName() {
            return s_courseName;
        }

        public String getS_expertName() {
            return s_expertName;
        }

        public String getS_phoneImg() {
            return s_phoneImg;
        }
    }
}
