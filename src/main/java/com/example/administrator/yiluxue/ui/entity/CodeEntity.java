package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the SMS-code and mobile-check calls: Data is the code or the message. */
@HttpResponse(parser = JsonResponseParser.class)
public class CodeEntity {

    private int StatusCode;
    private String Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getData() {
        return Data;
    }
}
