/*
 * Holds the study progress upload reply as two strings, code and msg. Because code is text, a
 * result check compares strings, not numbers.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the study progress upload. */
@HttpResponse(parser = JsonResponseParser.class)
public class UpdateStudyProgressInfo {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
