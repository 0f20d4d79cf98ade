/*
 * Runs queued QrTask steps in insertion order, passing each step's TaskResult to the next and
 * stopping early once a step returns decoded content or returns null.
 */
package com.didi.dqr.task.base;

import java.util.Deque;
import java.util.LinkedList;

public class TaskChain {

    private Deque<QrTask> tasks;

    public TaskChain() {
        tasks = new LinkedList<>();
    }

    public TaskChain addTask(QrTask task) {
        tasks.add(task);
        return  this;
    }

    public TaskResult run(TaskResult input) {
        // poll removes each task, so one run consumes the chain; with an empty chain the loop
        // never runs and null is returned.
        QrTask task = tasks.poll();
        TaskResult result = input;
        TaskResult nextResult = null;
        while (task != null) {
            task.chain = this;
            try {
                nextResult = task.process(result);
            } catch (Exception e) {
                // 出现异常
            }

            if (nextResult == null) {
                // 出现相应为空
                return null;
            }
            // Records which task produced this result before it can be returned.
            nextResult.taskType = task.getTaskType();
            if (nextResult.hasResult()) {
                return nextResult;
            }

            result = nextResult;
            task = tasks.poll();
        }

        return nextResult;

    }
}
