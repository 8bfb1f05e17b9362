/*
 * Reuses the news screen and sets only its own title and list endpoint through listParams; replies
 * go through NewsActivity.onSuccess.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.http.HttpRequestClient;

/**
 * 通知公告：与新闻资讯同样的列表
 */
public class NoticeActivity extends NewsActivity {

    @Override
    protected void initData() {
        new HttpRequestClient(this).requestNoticeList(HttpRequestClient.POST_METHOD, this, "notice_list",
                listParams("通知公告", "https://newapi.study.example/api/Notice/GetNoticeList_APP"));
    }
}
