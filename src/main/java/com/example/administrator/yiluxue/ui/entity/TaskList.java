/*
 * Defines the xUtils database table of download tasks, with each public field as one column. The
 * database generates the id on insert. The class is Serializable, so a row object can travel in an
 * Intent or Bundle.
 */
package com.example.administrator.yiluxue.ui.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "task")      //下载队列
public class TaskList implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)      //id
    public int id;
    @Column(name = "name")
    public String name;
    @Column(name = "videoId")      //视频地址，也是本地文件的键
    public String videoId;
    @Column(name = "isDownload")
    public boolean isDownload;
    @Column(name = "state")      //下载进度 0..100
    public int state;
    @Column(name = "author")
    public String author;
    @Column(name = "delete")
    public boolean delete;
    @Column(name = "subName")
    public String subName;
    @Column(name = "classesid ")      //课时ID，列名带一个空格，查询都这样写
    public String classesid;
    @Column(name = "cid")      //课程ID
    public String cid;
    @Column(name = "lasttime")      //播放进度(ms)
    public long lasttime;
    @Column(name = "tid")
    public String tid;
    /**
     * isCheat and isHang are strings and isFirst is an int, unlike the boolean isDownload and
     * delete, so each is tested in its own type.
     */
    @Column(name = "isCheat")
    public String isCheat;
    @Column(name = "isFirst")
    public int isFirst;
    @Column(name = "isHang")
    public String isHang;
    @Column(name = "hangTime")
    public String hangTime;
    @Column(name = "idTag")      //所属用户
    public String idTag;
    @Column(name = "learningCapture")
    public int learningCapture;
    @Column(name = "learningCaptureTime")
    public int learningCaptureTime;
}
