package com.example.administrator.yiluxue.ui.entity;

/** A county of the region list. */
public class CountryInfo {

    private int i_areaCode;
    private String s_areaName;

    public int getI_areaCode() {
        return i_areaCode;
    }

    public String getS_areaName() {
        return s_areaName;
    }
}
