package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the avatar upload: Data is the new picture path. */
@HttpResponse(parser = JsonResponseParser.class)
public class UpdateHeadInfo {

    private int StatusCode;
    private String Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getData() {
        return Data;
    }
}
