/*
 * Holds one order: a text status and message plus a DataBean with code, total, type, state, class
 * name, creation and payment times, and a list of ItemsBean lines, each with a name, price and
 * count. JsonResponseParser reads it as the xUtils HttpResponse annotation names. ItemsBean is
 * nested in the outer class, not in DataBean, so it is written OrderDetailsInfo.ItemsBean.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the order details. */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderDetailsInfo {

    private String status;
    private String mes;
    private DataBean Data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public DataBean getData() {
        return Data;
    }

    public static class DataBean {

        private String s_code;
        private double d_total;
        /**
         * Type and state are Strings, so compare them with equals; == checks identity and can fail
         * on equal text.
         */
        private String i_ordertype;
        private String i_state;
        private String s_trainClassName;
        private String s_createTime;
        private String s_payTime;
        private List<ItemsBean> items;

        public String getS_code() {
            return s_code;
        }

        public double getD_total() {
            return d_total;
        }

        public String getI_ordertype() {
            return i_ordertype;
        }

        public String getI_state() {
            return i_state;
        }

        public String getS_trainClassName() {
            return s_trainClassName;
        }

        public String getS_createTime() {
            return s_createTime;
        }

        public String getS_payTime() {
            return s_payTime;
        }

        public List<ItemsBean> getItems() {
            return items;
        }
    }

    /** One course or book of the order. */
    public static class ItemsBean {

        private String name;
        private double price;
        /**
         * A double per line, so sums over lines can show rounding: 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private int num;

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }
    }
}
