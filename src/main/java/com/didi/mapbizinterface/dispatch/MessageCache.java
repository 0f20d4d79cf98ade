/*
 * Stores posted messages by type. Type 4098 keeps a bounded queue of its history, type 4097 keeps
 * just its latest message, and any other type is discarded. addMessage is synchronized on the
 * singleton, so concurrent posts are applied one at a time.
 */
package com.didi.mapbizinterface.dispatch;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.Queue;

public class MessageCache {

    private SparseArray<Object> latestMessages = new SparseArray<>();
    /**
     * Only 4098 gets a queue, created in the constructor; addMessage relies on it being there.
     */
    private SparseArray<Queue<Object>> messageQueues = new SparseArray<>();
    private MessageCache() {
        messageQueues.put(4098, new ArrayDeque<>());
    }


    private static class InstanceHolder {
        static MessageCache instance = new MessageCache();
    }

    static MessageCache getInstance() {
        return InstanceHolder.instance;
    }


    synchronized void addMessage(int type, Object message) {
        // Types not listed fall out of the switch unstored.
        switch (type) {
            // buffered type: keeps at most 3600 messages, dropping the oldest
            case 4098:
                Queue<Object> queue = messageQueues.get(type);
                // At capacity the head is removed before the offer, so the 3601st message evicts
                // the 1st and the size stays 3600.
                if (queue.size() >= 3600)  {
                    queue.poll();
                }
                queue.offer(message);
                break;
            // only the latest message of this type is kept
            case 4097:
                // put replaces any earlier message stored under 4097.
                latestMessages.put(type, message);
                break;
        }

    }
}
