/*
 * Holds the result of a user lookup: a text status, a text message and a list of DataBean matches,
 * each with an id, an ID number, a mobile and a name, read by JsonResponseParser as the xUtils
 * HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the user search for paying on another's behalf. */
@HttpResponse(parser = JsonResponseParser.class)
public class DaiFuInfo {

    /**
     * Text rather than the int StatusCode of other replies, so compare it with equals, not ==.
     */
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

        private int id;
        private String idnumber;
        private String mobile;
        private String name;

        public int getId() {
            return id;
        }

        public String getIdnumber() {
            return idnumber;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }
    }
}
