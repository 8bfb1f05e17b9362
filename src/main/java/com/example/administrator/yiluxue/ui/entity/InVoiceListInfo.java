/*
 * Holds one page of invoices: a text status and message, a total page count and DataBean rows with
 * order code, title, money, status and creation time, read by JsonResponseParser as the xUtils
 * HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the invoice list. */
@HttpResponse(parser = JsonResponseParser.class)
public class InVoiceListInfo {

    private String status;
    private String mes;
    private int totalPage;
    private List<DataBean> Data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {

        private String ordercode;
        private String title;
        /**
         * A double, so sums can show binary rounding: 0.1 + 0.2 gives 0.30000000000000004. Round
         * the value before display.
         */
        private double money;
        /**
         * This field is separate from the outer status; it belongs to this row only.
         */
        private String status;
        private String ctime;

        public String getOrdercode() {
            return ordercode;
        }

        public String getTitle() {
            return title;
        }

        public double getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
