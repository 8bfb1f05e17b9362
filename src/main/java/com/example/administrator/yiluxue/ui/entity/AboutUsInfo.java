package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the about-us / cooperation page: Data is the HTML text. */
@HttpResponse(parser = JsonResponseParser.class)
public class AboutUsInfo {

    private int StatusCode;
    private String Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getData() {
        return Data;
    }
}
