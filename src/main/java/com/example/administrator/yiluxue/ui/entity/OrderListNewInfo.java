/*
 * Holds a paged list response that xUtils builds through JsonResponseParser. It carries a String
 * status code, an info text, the two counts recount and pagecount, and a list of DataBean records.
 * Only the nested DataBean implements Serializable, so a single record can go through Java
 * serialization while the outer wrapper cannot. There is no toString override, so printing an
 * instance gives Object's default text.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderListNewInfo  {

    private String Info;
    /**
     * A String here, while LoginInfo keeps StatusCode as an int, so comparisons must use string
     * equality rather than ==.
     */
    private String StatusCode;
    private int recount;
    private int pagecount;
    /**
     * Stays null until something sets it. getData returns this same list object without copying
     * it, so changes a caller makes to the list show up inside this object.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public String getInfo() {
        return Info;
    }

    /**
     * recount and pagecount are plain ints, with no check that they agree with each other or with
     * the size of Data.
     */
    public int getPagecount() {
        return pagecount;
    }

    public int getRecount() {
        return recount;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public void setRecount(int recount) {
        this.recount = recount;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public static class DataBean implements Serializable{

        /**
         * d_total, i_ordertype and i_state are declared as String while the other i_ fields are
         * int, so these three reach callers as text and need parsing before any numeric
         * comparison.
         */
        private String d_total;
        private int i_courseCount;
        private int i_id;
        private String i_ordertype;
        private int i_payscene;
        private int i_payway;
        private String i_state;
        private int i_tid;
        private String s_code;
        private String s_payTime;
        private String s_trainClassName;

        public String getD_total() {
            return d_total;
        }

        public int getI_courseCount() {
            return i_courseCount;
        }

        public int getI_id() {
            return i_id;
        }

        public String getI_ordertype() {
            return i_ordertype;
        }

        public int getI_payscene() {
            return i_payscene;
        }

        public int getI_payway() {
            return i_payway;
        }

        public String getI_state() {
            return i_state;
        }

        public int getI_tid() {
            return i_tid;
        }

        public String getS_code() {
            return s_code;
        }

        public String getS_payTime() {
            return s_payTime;
        }

        public String getS_trainClassName() {
            return s_trainClassName;
        }

        /**
         * Setters store values unchanged, and none of them converts between the String and int
         * fields.
         */
        public void setD_total(String d_total) {
            this.d_total = d_total;
        }

        public void setI_courseCount(int i_courseCount) {
            this.i_courseCount = i_courseCount;
        }

        public void setI_id(int i_id) {
            this.i_id = i_id;
        }

        public void setI_ordertype(String i_ordertype) {
            this.i_ordertype = i_ordertype;
        }

        public void setI_payscene(int i_payscene) {
            this.i_payscene = i_payscene;
        }

        public void setI_payway(int i_payway) {
            this.i_payway = i_payway;
        }

        public void setI_state(String i_state) {
            this.i_state = i_state;
        }

        public void setI_tid(int i_tid) {
            this.i_tid = i_tid;
        }

        public void setS_code(String s_code) {
            this.s_code = s_code;
        }

        public void setS_payTime(String s_payTime) {
            this.s_payTime = s_payTime;
        }

        public void setS_trainClassName(String s_trainClassName) {
            this.s_trainClassName = s_trainClassName;
        }
    }
}
