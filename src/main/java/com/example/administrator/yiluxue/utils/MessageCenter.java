/*
 * Keeps a process-wide map from key to listeners. register and unregister change it under the
 * instance lock, and post hands a Bundle to each listener of the key, synchronously on the calling
 * thread.
 */
package com.example.administrator.yiluxue.utils;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面间消息：按 key 注册监听，post 时在当前线程依次通知
 */
public class MessageCenter {

    private static final MessageCenter instance = new MessageCenter();
    /**
     * Each list is a CopyOnWriteArrayList, so post can iterate outside the lock while a listener
     * or another thread registers or unregisters. The loop sees the list as it was when it began.
     */
    private final Map<String, List<MessageListener>> listeners = new HashMap<>();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return instance;
    }

    public synchronized void register(String key, MessageListener listener) {
        List<MessageListener> list = listeners.get(key);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(key, list);
        }
        // Duplicates are skipped, so registering one listener twice under a key still gives one
        // call per post.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String key, MessageListener listener) {
        List<MessageListener> list = listeners.get(key);
        if (list != null) {
            // Emptied lists stay in the map, and a later register reuses them.
            list.remove(listener);
        }
    }

    public void post(String key, Bundle data) {
        List<MessageListener> list;
        synchronized (this) {
            list = listeners.get(key);
        }
        if (list != null) {
            for (MessageListener listener : list) {
                // A listener that throws stops delivery to the remaining listeners of that key and
                // propagates to the poster.
                listener.onPositionReceived(data);
            }
        }
    }

    public interface MessageListener {
        void onPositionReceived(Bundle bundle);
    }
}
