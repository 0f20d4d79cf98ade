package com.didi.mait.sdk.util;

import java.util.concurrent.Executor;

/** Stand-in for the module SDK's task helper (com.didi.mait, not served). */
public class TaskUtils {
    public static void execute(Executor executor, Runnable task) {
        executor.execute(task);
    }
}
