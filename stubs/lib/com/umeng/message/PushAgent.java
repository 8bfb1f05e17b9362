// Stand-in for Umeng push (com.umeng.message.PushAgent). No registry serves the SDK and the push
// service is not rebuilt: the calls are accepted and logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart " + context);
    }
}
