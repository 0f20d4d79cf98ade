/*
 * An immutable key and value pair. TangramManager.postEvent copies each pair into the event's
 * argument map, where a later pair with the same key replaces an earlier one.
 */
package com.bralavan.chengxin.template.eventbus;

/**
 * 事件参数：发送到模板事件总线的一个键值对
 */
public class EventParam {

    public final String key;

    public final String value;

    public EventParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
