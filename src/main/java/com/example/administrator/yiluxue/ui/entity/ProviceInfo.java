/*
 * Holds a province's int code and name, readable through getters only.
 */
package com.example.administrator.yiluxue.ui.entity;

/** A province of the region list. */
public class ProviceInfo {

    private int i_provinceCode;
    private String s_provinceName;

    public int getI_provinceCode() {
        return i_provinceCode;
    }

    public String getS_provinceName() {
        return s_provinceName;
    }
}
