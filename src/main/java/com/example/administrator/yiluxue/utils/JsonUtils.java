/*
 * Wraps the shared Gson from GsonHolder to serialise objects and parse JSON into a class, plus a
 * helper that emits a one-pair object.
 */
package com.example.administrator.yiluxue.utils;

import com.example.administrator.yiluxue.http.GsonHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Json 转换，使用全局的 Gson
 */
public class JsonUtils {

    public static String toJson(Object obj) {
        return GsonHolder.getGson().toJson(obj);
    }

    /**
     * 只有一个键值对的 json 对象，数字保持为数字，如 {"i_cityCode":12}
     */
    public static String pairToJson(String key, Object value) {
        // A map lets Gson quote and escape the key and write the value with its own JSON type.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return toJson(map);
    }

    /**
     * 空字符串返回 null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return GsonHolder.getGson().fromJson(json, cls);
    }
}
