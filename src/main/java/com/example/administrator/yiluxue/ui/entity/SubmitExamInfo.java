package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the exam submission: Data carries the message when it fails. */
@HttpResponse(parser = JsonResponseParser.class)
public class SubmitExamInfo {

    private int StatusCode;
    private Object Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public Object getData() {
        return Data;
    }
}
