package com.didichuxing.apollo.sdk;

import android.content.Context;
import android.util.Log;

import com.didichuxing.apollo.sdk.observer.b;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the remote toggle SDK (obfuscated name a_2, the SDK's entry; not served). Toggles
 * are read from the local file {@code files/apollo_toggles.json} of the running app, which the app
 * or a test writes: {"toggle_name": {"allow": true, "params": {"key": "value"}}}. A toggle the
 * file does not name is off. The file is read again whenever it changes, and listeners are told.
 */
public class a_2 {
    public static final String FILE_NAME = "apollo_toggles.json";

    private static final List<b> listeners = new CopyOnWriteArrayList<>();
    private static JSONObject toggles = new JSONObject();
    private static long loadedStamp = -1;

    public static l a(String name) {
        return a(name, false);
    }

    /**
     * The toggle, or one that allows as given by defaultAllow when the file does not name it.
     */
    public static l a(String name, boolean defaultAllow) {
        JSONObject entry = load().optJSONObject(name);
        if (entry == null) {
            return new l(defaultAllow, null);
        }
        return new l(entry.optBoolean("allow", false), entry.optJSONObject("params"));
    }

    public static void a(b listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private static JSONObject load() {
        boolean changed = false;
        synchronized (a_2.class) {
            File file = file();
            // Time and size both tell a new file apart (an XOR of the two can stay the same when both change).
            long stamp = file == null || !file.exists() ? 0 : file.lastModified() * 1_000_003L + file.length();
            if (stamp != loadedStamp) {
                changed = loadedStamp != -1;
                loadedStamp = stamp;
                toggles = stamp == 0 ? new JSONObject() : read(file);
            }
        }
        if (changed) {
            for (b listener : listeners) {
                listener.onStateChanged();
            }
        }
        return toggles;
    }

    private static JSONObject read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w("Apollo", "cannot read " + file, e);
            return new JSONObject();
        }
    }

    private static File file() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
        } catch (Exception e) {
            return null;
        }
    }
}
