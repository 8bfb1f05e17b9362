/*
 * Carries only the numeric status, read by JsonResponseParser as the xUtils HttpResponse
 * annotation names; an unset status reads as 0.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the password reset. */
@HttpResponse(parser = JsonResponseParser.class)
public class ForgetPasswordInfo {

    private int StatusCode;

    public int getStatusCode() {
        return StatusCode;
    }
}
