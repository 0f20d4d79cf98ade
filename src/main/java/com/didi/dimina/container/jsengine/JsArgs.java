/*
 * Wraps positional call arguments; a null array becomes an empty one.
 */
package com.didi.dimina.container.jsengine;

/**
 * The arguments of a call from the JS engine, by position.
 */
public class JsArgs {
    private final Object[] args;

    public JsArgs(Object... args) {
        this.args = args == null ? new Object[0] : args;
    }

    public String getString(int index) {
        // An index out of range or a null argument gives null; any other value is turned into
        // text.
        return index < args.length && args[index] != null ? String.valueOf(args[index]) : null;
    }

    /** Throws when the argument is missing or not a number. */
    public int getInteger(int index) {
        Object v = args[index];
        // Numbers are truncated by intValue, e.g. 2.7 gives 2; any other value must parse as an
        // integer.
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
    }
}
