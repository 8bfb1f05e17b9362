package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the password and major changes: Data is true when the change was made. */
@HttpResponse(parser = JsonResponseParser.class)
public class CommitPassWordInfo {

    private int StatusCode;
    private boolean Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public boolean isData() {
        return Data;
    }
}
