package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.Map;

/** Reply of the balance request: Data carries the message when it fails. */
@HttpResponse(parser = JsonResponseParser.class)
public class MyBalanceInfo {

    private int StatusCode;
    private Object Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public Object getData() {
        return Data;
    }

    /** The balance once it succeeded: Data is then {d_balance}. */
    public double getD_balance() {
        return ((Number) ((Map<?, ?>) Data).get("d_balance")).doubleValue();
    }
}
