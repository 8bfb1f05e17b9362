/*
 * Holds the book list reply: status and mes text plus DataBean books with id, name, author, press,
 * image url, price, sold count, time and remark. Every field is read-only except shopCount, which
 * has the only setter and so can be changed on a parsed book.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

/** Reply of the book list. */
@HttpResponse(parser = JsonResponseParser.class)
public class BooksInfo {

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

    /**
     * Serializable, so a book can travel in an Intent extra or a Bundle.
     */
    public static class DataBean implements Serializable {

        private int shopCount;
        private String t_ImgUrl;
        private String t_Name;
        private String t_author;
        private int t_id;
        private double t_price;
        private String t_press;
        private String t_remark;
        private int t_soldcount;
        private String t_time;

        public int getShopCount() {
            return shopCount;
        }

        public String getT_ImgUrl() {
            return t_ImgUrl;
        }

        public String getT_Name() {
            return t_Name;
        }

        public String getT_author() {
            return t_author;
        }

        public int getT_id() {
            return t_id;
        }

        public double getT_price() {
            return t_price;
        }

        public String getT_press() {
            return t_press;
        }

        public String getT_remark() {
            return t_remark;
        }

        public int getT_soldcount() {
            return t_soldcount;
        }

        public String getT_time() {
            return t_time;
        }

        /**
         * The only setter in the bean; every other field keeps the value it was parsed with.
         */
        public void setShopCount(int shopCount) {
            this.shopCount = shopCount;
        }
    }
}
