/*
 * Holds a batch of forum posts: a text status and message plus DataBean entries with id, content,
 * time, head picture, names, counts and a nested list of PicListBean pictures, read by
 * JsonResponseParser as the xUtils HttpResponse annotation names. ForumDetailInfo.DataBean extends
 * DataBean, so these post fields are shared by both replies.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the forum list. */
@HttpResponse(parser = JsonResponseParser.class)
public class ForumListInfo {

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
        /**
         * The comment count and the page-view count are Strings, so parse them before adding or
         * comparing them.
         */
        private String commentcount;
        private String content;
        private String ctime;
        private String headpic;
        private String name;
        private String pageview;
        /**
         * Stays null if the parser does not set it, so check it before iterating.
         */
        private List<PicListBean> picList;
        private String username;

        public int getId() {
            return id;
        }

        public String getCommentcount() {
            return commentcount;
        }

        public String getContent() {
            return content;
        }

        public String getCtime() {
            return ctime;
        }

        public String getHeadpic() {
            return headpic;
        }

        public String getName() {
            return name;
        }

        public String getPageview() {
            return pageview;
        }

        public List<PicListBean> getPicList() {
            return picList;
        }

        public String getUsername() {
            return username;
        }

        public static class PicListBean {

            private String pic;

            public String getPic() {
                return pic;
            }
        }
    }
}
