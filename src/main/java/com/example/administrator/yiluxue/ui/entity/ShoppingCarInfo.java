/*
 * Maps the shopping cart reply onto a text status and message plus a list of cart items. Each item
 * is read-only except for two boolean flags, count and delete, whose setters let code that holds
 * an item change them in place.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the shopping cart. */
@HttpResponse(parser = JsonResponseParser.class)
public class ShoppingCarInfo {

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

        /**
         * Starts false unless the reply sets it, and setCount changes only this object, not any
         * data on the server.
         */
        private boolean count;
        private int id;
        private int cid;
        private String cname;
        private String cpic;
        /**
         * Kept as a String, so a total needs a number conversion first; for example "12.50" must
         * be parsed before it can be summed.
         */
        private String cprice;
        private boolean delete;

        public boolean isCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public String getCpic() {
            return cpic;
        }

        public String getCprice() {
            return cprice;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setCount(boolean count) {
            this.count = count;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }
    }
}
