package com.didi.sdk.push.thread;

import com.didi.sdk.push.PushListener2;
import com.didi.sdk.push.PushMessage3;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Stand-in for the push SDK's thread package (not in the tree): runs listener calls one after
 * another, in arrival order, on the executor's threads.
 */
public class BackgroundDispatcher {
    private final Queue<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    @SuppressWarnings("unchecked")
    public void dispatch(Executor executor, final PushListener2 listener, final PushMessage3 message) {
        synchronized (queue) {
            queue.add(() -> listener.onReceive(message));
            if (running) {
                return;
            }
            running = true;
        }
        executor.execute(() -> {
            while (true) {
                Runnable next;
                synchronized (queue) {
                    next = queue.poll();
                    if (next == null) {
                        running = false;
                        return;
                    }
                }
                next.run();
            }
        });
    }
}
