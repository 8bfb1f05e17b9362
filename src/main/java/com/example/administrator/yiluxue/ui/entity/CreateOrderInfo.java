package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of order creation: Data is the order number. */
@HttpResponse(parser = JsonResponseParser.class)
public class CreateOrderInfo {

    private int StatusCode;
    private String Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getData() {
        return Data;
    }
}
