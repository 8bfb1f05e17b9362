package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Plain reply: for the region lists Data is a JSON array in a string. */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseEntitys {

    private int StatusCode;
    private String Info;
    private String Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    public String getData() {
        return Data;
    }
}
