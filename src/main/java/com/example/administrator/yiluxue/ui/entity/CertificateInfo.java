package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the certificate request: Data is the certificate image as a string. */
@HttpResponse(parser = JsonResponseParser.class)
public class CertificateInfo {

    private int StatusCode;
    private String Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getData() {
        return Data;
    }
}
