/*
 * Lazily created singleton exposing a public ContextStringProvider field that callers set and
 * read; it starts null.
 */
package com.didi.sdk.params;

public class ParamHolder {
    public ContextStringProvider provider;

    private ParamHolder() {

    }

    public static final ParamHolder getInstance() {
        return Holder.instance;
    }


    private static class Holder {
        public static final ParamHolder instance = new ParamHolder();
    }
}
