/*
 * A fluent builder that collects event parameters in a map. On report, it hands them with the
 * event name to a new TrackerBuilder. Many methods are aliases: param, put and withParam equal
 * addParam; tag, level, withCode and the exception variants call the set methods; source calls
 * module; track and send call report. Each setter writes to a fixed key, so a later call for the
 * same key overwrites the earlier value.
 */
package com.didi.payment.base.tracking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One event with its message, tag, level, code and exception; report() sends it through a
 * TrackerBuilder.
 */
public class TrackerEvent {
    private String eventName;
    /**
     * HashMap accepts null values, so a null message or exception is still stored under its key.
     */
    private final Map<String, Object> params = new HashMap<>();

    /**
     * The message and scene are stored at once under the keys msg and se; addParam with those keys
     * can overwrite them later.
     */
    public TrackerEvent(String eventName, String message, String scene) {
        this.eventName = eventName;
        addParam("msg", message);
        addParam("se", scene);
    }

    public TrackerEvent addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public TrackerEvent param(String key, Object value) {
        return addParam(key, value);
    }

    public TrackerEvent scope(String scope) {
        return addParam("pmn", scope);
    }

    public TrackerEvent source(String source) {
        return module(source);
    }

    public void track() {
        report();
    }

    public TrackerEvent module(String module) {
        return addParam("module", module);
    }

    /**
     * Renames the event after construction; only the name held when report runs is used.
     */
    public TrackerEvent event(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public TrackerEvent setTag(String tag) {
        return addParam("tag", tag);
    }

    public TrackerEvent setLevel(int level) {
        return addParam("level", level);
    }

    public TrackerEvent setCode(int code) {
        return addParam("code", code);
    }

    public TrackerEvent setException(Throwable e) {
        // Stores the stack trace as text rather than the Throwable itself; a null throwable stores
        // null under exception.
        return addParam("exception", e == null ? null : Log.getStackTraceString(e));
    }

    public TrackerEvent tag(String tag) {
        return setTag(tag);
    }

    public TrackerEvent put(String key, Object value) {
        return addParam(key, value);
    }

    public TrackerEvent withParam(String key, Object value) {
        return addParam(key, value);
    }

    public TrackerEvent level(int level) {
        return setLevel(level);
    }

    public TrackerEvent withCode(int code) {
        return setCode(code);
    }

    public TrackerEvent exception(Throwable e) {
        return setException(e);
    }

    public TrackerEvent withException(Throwable e) {
        return setException(e);
    }

    public TrackerEvent throwable(Throwable e) {
        return setException(e);
    }

    public TrackerEvent setThrowable(Throwable e) {
        return setException(e);
    }

    public void send() {
        report();
    }

    public void report() {
        // Each call builds a new TrackerBuilder from the current map, so calling report twice
        // passes the params twice, including any changes made in between.
        new TrackerBuilder(eventName).putAll(params).track();
    }
}
