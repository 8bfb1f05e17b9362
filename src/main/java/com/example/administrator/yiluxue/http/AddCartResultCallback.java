/*
 * Second step of the add-to-cart sequence: it reads the listener and tag from its parent
 * AddCartChainCallback. A status of "0" reports success with an empty string, and any other status
 * passes the server's mes text to onFailure.
 */
package com.example.administrator.yiluxue.http;

import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.ui.entity.AddShoppingCarInfo;

class AddCartResultCallback extends RequestCallback<AddShoppingCarInfo> {
        final AddCartChainCallback parent;

        AddCartResultCallback(AddCartChainCallback parent) {
            this.parent = parent;
        }


        @Override
        public void onSuccess(AddShoppingCarInfo result) {
            super.onSuccess(result);
            if (result.getStatus().equals("0")) {
                this.parent.httpCallback.onSuccess(this.parent.requestTag, "");
            } else {
                this.parent.httpCallback.onFailure(this.parent.requestTag, result.getMes());
            }
        }
    }
