package com.didichuxing.apollo.sdk;

import android.content.Context;
import android.util.Log;

import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the remote toggle SDK's entry (not served). Toggles are read from the local file
 * {@code files/apollo_toggles.json} of the running app, which the app or a test writes: {"toggle_name": {"allow": true, "params": {"key":
 * "value"}}}. A toggle the file does not name is off. The file is read again whenever it changes, and listeners are told.
 */
public class Apollo {
    public static final String FILE_NAME = "apollo_toggles.json";

    private static final List<OnToggleStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static JSONObject toggles = new JSONObject();
    private static long loadedStamp = -1;

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    /**
     * The toggle, or one that allows as given by defaultAllow when the file does not name it.
     */
    public static IToggle getToggle(String name, boolean defaultAllow) {
        JSONObject entry = load().optJSONObject(name);
        if (entry == null) {
            return new Toggle(defaultAllow, null);
        }
        return new Toggle(entry.optBoolean("allow", false), entry.optJSONObject("params"));
    }

    public static void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private static JSONObject load() {
        boolean changed = false;
        synchronized (Apollo.class) {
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
            for (OnToggleStateChangeListener listener : listeners) {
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

    /**
     * A toggle as the file gives it: whether it allows, and its parameters.
     */
    private static final class Toggle implements IToggle {
        private final boolean allow;
        private final Experiment experiment;

        Toggle(boolean allow, JSONObject params) {
            this.allow = allow;
            this.experiment = new Experiment(params == null ? new JSONObject() : params);
        }

        @Override
        public boolean allow() {
            return allow;
        }

        @Override
        public IExperiment getExperiment() {
            return experiment;
        }
    }

    /**
     * A toggle's parameter set.
     */
    private static final class Experiment implements IExperiment {
        private final JSONObject params;

        Experiment(JSONObject params) {
            this.params = params;
        }

        /**
         * The parameter under key as the type of def (String, Integer, Long, Double or Boolean), or
         * def when it is absent or of another kind.
         */
        @SuppressWarnings("unchecked")
        @Override
        public <T> T getParam(String key, T def) {
            Object value = params.opt(key);
            if (value == null || def == null) {
                return value == null ? def : (T) value;
            }
            try {
                if (def instanceof String) {
                    return (T) String.valueOf(value);
                } else if (def instanceof Integer) {
                    return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString()));
                } else if (def instanceof Long) {
                    return (T) Long.valueOf(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString()));
                } else if (def instanceof Double) {
                    return (T) Double.valueOf(value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString()));
                } else if (def instanceof Boolean) {
                    return (T) Boolean.valueOf(value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString()));
                }
            } catch (NumberFormatException e) {
                return def;
            }
            return def.getClass().isInstance(value) ? (T) value : def;
        }
    }
}
