/*
 * Base for one chain step; TaskChain sets chain before each process call.
 */
package com.didi.dqr.task.base;

public abstract class QrTask {

    public TaskChain chain;

    public abstract DqrTaskType getTaskType();

    public abstract TaskResult process(TaskResult input) throws Exception;
}
