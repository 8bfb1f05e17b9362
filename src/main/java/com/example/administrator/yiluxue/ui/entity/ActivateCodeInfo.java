/*
 * Holds the status and mes text of the activation code reply, filled through the parser named in
 * @HttpResponse; nothing in the class writes the fields.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the activation code. */
@HttpResponse(parser = JsonResponseParser.class)
public class ActivateCodeInfo {

    private String status;
    private String mes;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }
}
