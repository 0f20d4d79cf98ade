package com.didi.sdk.logging;

/**
 * Stand-in for the logging library's logger (obfuscated name j): each level writes the formatted
 * line to Android's log under the logger's tag.
 */
public class j extends Logger {
    private final String tag;

    j(String tag) {
        super(tag);
        this.tag = tag;
    }

    private void write(int priority, String format, Object[] args) {
        android.util.Log.println(priority, tag, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public void b(String format, Object... args) {
        write(android.util.Log.VERBOSE, format, args);
    }

    public void c(String format, Object... args) {
        write(android.util.Log.DEBUG, format, args);
    }

    public void d(String format, Object... args) {
        write(android.util.Log.INFO, format, args);
    }

    public void e(String format, Object... args) {
        write(android.util.Log.WARN, format, args);
    }

    public void f(String format, Object... args) {
        write(android.util.Log.ERROR, format, args);
    }

    /** The header each record gets; this stand-in writes none. */
    public void a(HeaderType headerType) {
    }

    /** Writes one named record of fields. */
    public void a(String name, java.util.Map<String, ?> fields) {
        write(android.util.Log.INFO, "%s %s", new Object[]{name, fields});
    }
}
