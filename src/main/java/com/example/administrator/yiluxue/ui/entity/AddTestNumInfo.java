/*
 * Holds the reply to counting an exam attempt, with StatusCode, Info and an untyped Data, all
 * parsed through JsonResponseParser and read-only.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the exam attempt count; StatusCode comes as text. */
@HttpResponse(parser = JsonResponseParser.class)
public class AddTestNumInfo {

    /**
     * StatusCode is a String here, unlike the int in CheckClassListInfo and CivilClassInfo, so it
     * must be compared as text.
     */
    private String StatusCode;
    private String Info;
    private Object Data;

    public String getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    public Object getData() {
        return Data;
    }
}
