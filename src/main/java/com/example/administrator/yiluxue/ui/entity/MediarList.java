/*
 * Maps one row of the xUtils SQLite table media onto public fields, one per column, and renders
 * the row as JSON-like text for logging.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "media")      //该注解表示该类对应的sqlite中的表名
public class MediarList  implements Serializable {

    /**
     * autoGen lets the database assign id on insert instead of the caller choosing it.
     */
    @Column(name = "id", isId = true, autoGen = true)       //id
    public int id;
    @Column(name = "classesid")             //班级ID
    public String classesid;
    @Column(name = "cid")                  //课堂ID
    public String cid;
    @Column(name = "lasttime")
    public long lasttime;
    @Column(name = "isupdate")           //是否完成服务器交互
    public int isUpdate;
    @Column(name = "tid")           //共同字段
    public String tid;
    @Column(name = "isComplete")           //是否完成当前课程学习
    public int isComplete;
    @Column(name = "idTag")
    public String idTag;


    /**
     * The key isUpdate follows the field name, not the column name isupdate. With classesid unset,
     * the text includes "classesid": "null".
     */
    @Override
    public String toString() {
        return "{\"id\":" + id +
                ", \"classesid\": \"" + classesid + "\"" +
                ", \"cid\": \"" + cid + "\"" +
                ", \"lasttime\":" + lasttime +
                ", \"isUpdate\":" + isUpdate +
                ", \"tid\": \"" + tid + "\"" +
                ", \"isComplete\":" + isComplete +
                ", \"idTag\": \"" + idTag + "\"" +
                "}";
    }
}
