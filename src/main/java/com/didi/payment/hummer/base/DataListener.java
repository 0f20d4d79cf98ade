/*
 * Callback through which the base containers hand received JSON data to subclasses.
 */
package com.didi.payment.hummer.base;

import org.json.JSONObject;

public interface DataListener {
    void onData(JSONObject data);
}
