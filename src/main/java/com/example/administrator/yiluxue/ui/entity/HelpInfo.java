/*
 * Holds the help articles: a text status and message plus DataBean entries, each with a title and
 * content, read by JsonResponseParser as the xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the help list. */
@HttpResponse(parser = JsonResponseParser.class)
public class HelpInfo {

    private String status;
    private String mes;
    /**
     * Stays null if the parser does not set it, so check it before iterating.
     */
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

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        /** The article as HTML. */
        public String getContent() {
            return content;
        }
    }
}
