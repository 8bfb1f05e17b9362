/*
 * Holds the reply to an Alipay payment request: a success flag and an error message.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the Alipay payment request. */
@HttpResponse(parser = JsonResponseParser.class)
public class AliPayNewInfo {

    private boolean IsSuccess;
    private String ErrorMessage;

    /**
     * The getter is named isIsSuccess because the field itself is called IsSuccess.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }
}
