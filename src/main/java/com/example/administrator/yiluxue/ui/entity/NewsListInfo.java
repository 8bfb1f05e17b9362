/*
 * Keeps Data as a plain Object and converts it only on request, when getList turns it into typed
 * DataBean entries with the Gson instance from GsonHolder. NoticeListInfo extends this class, so
 * notice replies are read the same way.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.GsonHolder;
import com.example.administrator.yiluxue.http.JsonResponseParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the news list: Data carries the message when it fails. */
@HttpResponse(parser = JsonResponseParser.class)
public class NewsListInfo {

    private int StatusCode;
    private Object Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public Object getData() {
        return Data;
    }

    /** Data read as the list of articles (on success). */
    public List<DataBean> getList() {
        Gson gson = GsonHolder.getGson();
        // Data is turned back into a JSON tree and then read as a list. Each call builds a new
        // list, a null Data gives null, and a message string makes Gson throw instead of returning
        // a list.
        return gson.fromJson(gson.toJsonTree(Data), new TypeToken<List<DataBean>>() {
        }.getType());
    }

    public static class DataBean {

        private String s_title;
        private String s_createTime;
        private String s_content;

        public String getS_title() {
            return s_title;
        }

        public String getS_createTime() {
            return s_createTime;
        }

        public String getS_content() {
            return s_content;
        }
    }
}
