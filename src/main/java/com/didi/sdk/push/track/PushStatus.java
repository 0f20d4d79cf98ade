/*
 * Plain status record with public code and message fields and no behaviour.
 */
package com.didi.sdk.push.track;

public class PushStatus extends BaseModel {
    public int code;
    public String message;


}
