/*
 * Holds one forum post: a text status and message plus a DataBean that inherits every post field
 * of ForumListInfo.DataBean and adds a list of CommentBean entries, each a user name and some
 * content, all read by JsonResponseParser as the xUtils HttpResponse annotation names.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the forum post: Data is the post with its comments. */
@HttpResponse(parser = JsonResponseParser.class)
public class ForumDetailInfo {

    private String status;
    private String mes;
    private DataBean Data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public DataBean getData() {
        return Data;
    }

    /**
     * Because of this inheritance, adding or renaming a field in ForumListInfo.DataBean changes
     * this class as well.
     */
    public static class DataBean extends ForumListInfo.DataBean {

        private List<CommentBean> comments;

        public List<CommentBean> getComments() {
            return comments;
        }

        public static class CommentBean {

            private String username;
            private String content;

            public String getUsername() {
                return username;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
