package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of paying an order from the balance: Data carries the message when it fails. */
@HttpResponse(parser = JsonResponseParser.class)
public class PayByBalanceInfo {

    private int StatusCode;
    private Object Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public Object getData() {
        return Data;
    }
}
