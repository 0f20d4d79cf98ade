/*
 * Holds a nested checked exception type whose only data is a detail message.
 */
package com.bralavan.chengxin.core.hybird.hybird.ext;

public class JsCallback {

    public static class JsCallbackException extends Exception {

        public JsCallbackException(String detailMessage) {
            super(detailMessage);
        }
    }

}
