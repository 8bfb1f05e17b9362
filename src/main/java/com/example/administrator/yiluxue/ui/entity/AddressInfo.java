/*
 * Holds the delivery address list reply: status and mes text plus a list of DataBean addresses,
 * each with an id, a name, a phone number and an address, all read-only.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

/** Reply of the delivery address list. */
@HttpResponse(parser = JsonResponseParser.class)
public class AddressInfo {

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
     * Serializable, so one address can be put into an Intent extra or a Bundle as it is.
     */
    public static class DataBean implements Serializable {

        private String address;
        private int id;
        private String name;
        private String phoneNum;

        public String getAddress() {
            return address;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNum() {
            return phoneNum;
        }
    }
}
