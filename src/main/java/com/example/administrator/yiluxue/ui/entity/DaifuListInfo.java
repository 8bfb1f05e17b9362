/*
 * Holds a list of requests to pay for someone else: a text status and message, plus DataBean rows
 * with a user name, an order code, a total and an order type, read by JsonResponseParser as the
 * xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the requests to pay on another's behalf. */
@HttpResponse(parser = JsonResponseParser.class)
public class DaifuListInfo {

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

        private String username;
        private String ordercode;
        /**
         * Both the total and the order type are Strings, so parse the total before any arithmetic
         * and compare the type with equals.
         */
        private String d_total;
        private String i_ordertype;

        public String getUsername() {
            return username;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public String getD_total() {
            return d_total;
        }

        public String getI_ordertype() {
            return i_ordertype;
        }
    }
}
