/*
 * Holds one page of messages: a text status and message, a total page count and DataBean rows with
 * title, description and creation time, read by JsonResponseParser as the xUtils HttpResponse
 * annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the message list. */
@HttpResponse(parser = JsonResponseParser.class)
public class MessageInfo {

    private String status;
    private String mes;
    /**
     * An int that stays 0 when the parser does not set it, so a loop bounded by it runs zero
     * times.
     */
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

        private String title;
        private String description;
        private String ctime;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCtime() {
            return ctime;
        }
    }
}
