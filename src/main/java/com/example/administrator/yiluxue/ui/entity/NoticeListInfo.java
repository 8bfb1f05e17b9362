package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the notice list: the same shape as the news list. */
@HttpResponse(parser = JsonResponseParser.class)
public class NoticeListInfo extends NewsListInfo {
}
