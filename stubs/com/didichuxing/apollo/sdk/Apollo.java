package com.didichuxing.apollo.sdk;

import android.content.Context;
import android.util.Log;

import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the remote feature-toggle service's client (not served). There is no toggle
 * server: toggles are read from the local file {@code files/apollo_toggles.json} of the running
 * app, which the app or a test writes, e.g. {"toggle_name": {"allow": true, "params": {"key":
 * "value"}}}. A toggle the file does not name reads as the given default (not allowed), with no
 * parameters. The file is read again whenever it changes, and the listeners are told.
 */
public class Apollo {
    public static final String FILE_NAME = "apollo_toggles.json";

    private static final List<OnToggleStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static JSONObject toggles = new JSONObject();
    private static long loadedStamp = -1;

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    public static IToggle getToggle(String name, boolean defaultAllow) {
        JSONObject entry = load().optJSONObject(name);
        final boolean allow = entry == null ? defaultAllow : entry.optBoolean("allow", false);
        final JSONObject params = entry == null || entry.optJSONObject("params") == null
                ? new JSONObject() : entry.optJSONObject("params");
        return new IToggle() {
            @Override
            public boolean allow() {
                return allow;
            }

            @Override
            public IExperiment getExperiment() {
                return new IExperiment() {
                    @Override
                    public <T> T getParam(String key, T defaultValue) {
                        return param(params, key, defaultValue);
                    }
                };
            }
        };
    }

    public static void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * The parameter as the type of the default (String, Integer, Long, Double or Boolean); the
     * default when it is absent or cannot be read as that type.
     */
    @SuppressWarnings("unchecked")
    private static <T> T param(JSONObject params, String key, T defaultValue) {
        Object value = params.opt(key);
        if (value == null || defaultValue == null) {
            return value == null ? defaultValue : (T) value;
        }
        String text = String.valueOf(value);
        try {
            if (defaultValue instanceof String) {
                return (T) text;
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(text));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text));
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text));
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    private static JSONObject load() {
        boolean changed = false;
        JSONObject current;
        synchronized (Apollo.class) {
            File file = file();
            long stamp = file == null || !file.exists() ? 0 : file.lastModified() ^ file.length();
            if (stamp != loadedStamp) {
                changed = loadedStamp != -1;
                loadedStamp = stamp;
                toggles = stamp == 0 ? new JSONObject() : read(file);
            }
            current = toggles;
        }
        if (changed) {
            for (OnToggleStateChangeListener listener : listeners) {
                listener.onStateChanged();
            }
        }
        return current;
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
