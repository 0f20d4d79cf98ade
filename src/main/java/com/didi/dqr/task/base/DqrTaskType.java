package com.didi.dqr.task.base;

/**
 * Which task of a chain produced a TaskResult.
 */
public enum DqrTaskType {
    TASK_DETECTOR
}
