/*
 * Holds the status and mes text returned by the cart actions, the same two read-only fields as
 * ActivateCodeInfo, parsed through JsonResponseParser.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** Reply of the cart and other .aspx actions. */
@HttpResponse(parser = JsonResponseParser.class)
public class AddShoppingCarInfo {

    private String status;
    private String mes;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }
}
