/*
 * An xUtils response parser: checkResponse keeps the request's text, then parse logs it with the
 * raw body and turns the body into the requested type with the shared Gson.
 */
package com.example.administrator.yiluxue.http;

import com.example.administrator.yiluxue.utils.LogUtils;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 描述：解析json
 */

public class JsonResponseParser implements ResponseParser {
    private String requestUrl = "";

    @Override
    public void checkResponse(UriRequest request) {
        requestUrl = request.toString();
    }

    @Override
    public Object parse(Type resultType,Class<?> resultClass, String result) {
        LogUtils.log("请求数据返回的数据(解析前) *****  \n requestUrl == " + requestUrl + " \n resultType == " + resultType + " \n result == " + result);

        // resultType is used rather than resultClass so generic targets such as a List of some
        // bean keep their element type.
        return  GsonHolder.getGson().fromJson(result,resultType);

    }

}
