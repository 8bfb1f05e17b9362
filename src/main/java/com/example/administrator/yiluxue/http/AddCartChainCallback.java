package com.example.administrator.yiluxue.http;

import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.ui.entity.AddShoppingCarInfo;

import org.xutils.f;
import org.xutils.http.e;

class AddCartChainCallback extends RequestCallback<AddShoppingCarInfo> {
        final e params;
        final HttpCallback httpCallback;
        final String requestTag;

        AddCartChainCallback(final HttpRequestClient client, final e params, final HttpCallback httpCallback, final String requestTag) {
            this.params = params;
            this.httpCallback = httpCallback;
            this.requestTag = requestTag;
        }

        @Override
        public void onSuccess(final AddShoppingCarInfo addShoppingCarInfo) {
            super.onSuccess(addShoppingCarInfo);
            // the first response is ignored; the same request is sent again and its result reported
            f.b().a(this.params, new AddCartResultCallback(this));
        }
    }
