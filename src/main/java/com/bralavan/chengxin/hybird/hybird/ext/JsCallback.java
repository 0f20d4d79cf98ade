/*
 * Declares a nested checked exception that carries only a message.
 */
package com.bralavan.chengxin.hybird.hybird.ext;

public class JsCallback {

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }

}
