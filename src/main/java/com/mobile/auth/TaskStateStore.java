/*
 * Process-wide set of task numbers that have been marked as run. All access is synchronized on the
 * single instance, and the context argument of getInstance is not used.
 */
package com.mobile.auth;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Which background tasks (1 track upload, 2 vendor query, 3 config fetch) have run in this process,
 * so each runs once.
 */
public class TaskStateStore {

    private static TaskStateStore instance;
    private final Set<Integer> active = new HashSet<>();

    public static synchronized TaskStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new TaskStateStore();
        }
        return instance;
    }

    public synchronized boolean isTaskActive(int task) {
        return active.contains(task);
    }

    public synchronized void markTaskState(int task) {
        // Marking a number twice changes nothing; only resetState clears the marks.
        active.add(task);
    }

    public synchronized void resetState() {
        active.clear();
    }
}
