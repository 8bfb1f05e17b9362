/*
 * Derives the app's directory, database and image file names from the last segment of the package
 * name, which is read from MyApplication when this class is first loaded, and lists the storage
 * permissions to request. MyApplication.getInstance() must already return the application by the
 * time any field here is touched.
 */
package com.example.administrator.yiluxue.config;

import android.Manifest;

import com.example.administrator.yiluxue.MyApplication;
import com.example.administrator.yiluxue.utils.LogUtils;

public class AppConfig {

    /**
     * Static fields are set in source order, so appName must stay above the fields built from it;
     * moved below them, they would be built from null.
     */
    public final static String appName = getAppDirName();

    public final static String dbName = appName +".db"; //数据库名，名字与包名最后一段一样

    public final static String appDir = "/" + appName; //主目录 以包名作为主目录

    public final static String picDir = "/" + appName + "/savePic";  //用作保存图片的目录；

    public final static String hiddenDir = "/." + appName + "/.";  //隐藏目录，用做缓存目录；

    public final static String jpegName = appName + ".jpeg";

    private static String getAppDirName(){
        String packageName = MyApplication.getInstance().getPackageName();
        LogUtils.log("packageName:"+ packageName);
        // For a package named a.b.yiluxue this gives "yiluxue", so dbName becomes "yiluxue.db" and
        // picDir "/yiluxue/savePic"; with no dot in the name, lastIndexOf returns -1 and the whole
        // name is used.
        String fileName = packageName.substring(packageName.lastIndexOf(".") + 1);
        LogUtils.log("fileName:"+ fileName);
        // 以包名最后一段作为目录名称

        return fileName;
    }

    /*
     * 获取要请求的权限
     */

    @SuppressWarnings("unused")
    public final static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };



}
