/*
 * Maps the withdrawal list reply onto a text status and mes, plus a list of entries, each with a
 * time string, a cash amount and its own status.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the withdrawal list. */
@HttpResponse(parser = JsonResponseParser.class)
public class TiXianListInfo {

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

        private String atime;
        /**
         * A double, while atime and the entry status stay strings and are handled as text.
         */
        private double cash;
        private String status;

        public String getAtime() {
            return atime;
        }

        public double getCash() {
            return cash;
        }

        public String getStatus() {
            return status;
        }
    }
}
