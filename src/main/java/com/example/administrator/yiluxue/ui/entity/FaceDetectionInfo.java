/*
 * Models the face service's reply entirely as text: status, info, similarity and token, read by
 * JsonResponseParser as the xUtils HttpResponse annotation names. Its two setters let code fill in
 * a status and an info message by hand.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the face service; StatusCode is "200" when it worked, "401" when the token expired. */
@HttpResponse(parser = JsonResponseParser.class)
public class FaceDetectionInfo {

    private String StatusCode;
    private String Info;
    private String similarity;
    private String token;

    public String getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    /**
     * A String, so it must be parsed before any numeric comparison.
     */
    public String getSimilarity() {
        return similarity;
    }

    public String getToken() {
        return token;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public void setInfo(String Info) {
        this.Info = Info;
    }
}
