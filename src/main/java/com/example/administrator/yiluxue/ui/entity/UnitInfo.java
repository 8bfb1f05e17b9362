/*
 * Maps the unit list reply onto an int StatusCode, an Info string and a list of MenuItemEntity
 * objects, a type declared outside this class.
 */
package com.example.administrator.yiluxue.ui.entity;

import com.example.administrator.yiluxue.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/** Reply of the unit list. */
@HttpResponse(parser = JsonResponseParser.class)
public class UnitInfo {

    private int StatusCode;
    private String Info;
    private List<MenuItemEntity> Data;

    public int getStatusCode() {
        return StatusCode;
    }

    public String getInfo() {
        return Info;
    }

    public List<MenuItemEntity> getData() {
        return Data;
    }
}
