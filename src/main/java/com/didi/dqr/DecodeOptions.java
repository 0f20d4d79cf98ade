package com.didi.dqr;

/**
 * The options a task chain's caller gives; the tasks in the tree read none of them.
 */
public class DecodeOptions {
}
