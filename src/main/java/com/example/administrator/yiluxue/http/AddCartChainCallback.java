/*
 * First step of a two-request add-to-cart sequence. When the first post succeeds, the same
 * RequestParams are posted again. An AddCartResultCallback linked back to this object then reports
 * that second reply to the caller's HttpCallback under the stored tag.
 */
package com.example.administrator.yiluxue.http;

import com.example.administrator.yiluxue.callback.HttpCallback;
import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.ui.entity.AddShoppingCarInfo;

import org.xutils.x;
import org.xutils.http.RequestParams;

class AddCartChainCallback extends RequestCallback<AddShoppingCarInfo> {
        /**
         * params, httpCallback and requestTag are package-visible so that the second-step callback
         * can read them through its parent reference when the repeated request answers.
         */
        final RequestParams params;
        final HttpCallback httpCallback;
        final String requestTag;

        AddCartChainCallback(final HttpRequestClient client, final RequestParams params, final HttpCallback httpCallback, final String requestTag) {
            this.params = params;
            this.httpCallback = httpCallback;
            this.requestTag = requestTag;
        }

        @Override
        public void onSuccess(final AddShoppingCarInfo addShoppingCarInfo) {
            super.onSuccess(addShoppingCarInfo);
            // the first response is ignored; the same request is sent again and its result reported
            x.http().post(this.params, new AddCartResultCallback(this));
        }
    }
