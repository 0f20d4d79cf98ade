/*
 * Server answer that names an action; config is transient, so serializing an Action keeps only its
 * name.
 */
package com.didi.unifylogin.base.net.pojo.response;

import org.json.JSONObject;

public class ActionResponse extends BaseResponse {

    public Action action;

    public static class Action implements java.io.Serializable {
        public String name;
        public transient JSONObject config;
    }
}
