package com.example.administrator.yiluxue.ui.entity;

/** A unit in the unit list and menu dialog. */
public class MenuItemEntity {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
