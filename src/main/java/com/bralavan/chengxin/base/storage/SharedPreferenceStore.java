/*
 * Backs PreferenceApi with Android SharedPreferences and moves every disk commit onto one shared
 * background thread. putBoolean and putString commit a fresh editor straight away, while putInt
 * gathers changes in one pending editor that only commit() writes. Commits run one at a time in
 * submission order across all instances, and callbacks come back on the main thread.
 */
package com.bralavan.chengxin.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bralavan.chengxin.base.util.AppContextHolder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SharedPreferenceStore extends PreferenceStore {

    private String name = "chengxin";
    /**
     * One thread and an unbounded queue, so tasks run in order and the discard policy only matters
     * once the executor is shut down.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
            new ThreadFactory() {
                private final AtomicLong counter = new AtomicLong(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "SharedPreferencesRepository#" + counter.getAndIncrement());
                }
            }, new ThreadPoolExecutor.DiscardPolicy());

    private SharedPreferences.Editor pendingEditor;
    private final Object lock = new Object();
    private final Context context;
    private final SharedPreferences preferences;
    private static SharedPreferenceStore instance;

    private SharedPreferenceStore() {
        // Uses the holder's context, which throws until a context has been set.
        this.context = AppContextHolder.getAppContext();
        this.preferences = this.context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    protected SharedPreferenceStore(String tag) {
        this.name = tag;
        this.context = AppContextHolder.getAppContext();
        this.preferences = this.context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized lazy singleton on the default file name chengxin; create(tag) returns separate
     * instances instead.
     */
    synchronized public static SharedPreferenceStore getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceStore();
        }

        return instance;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return this.preferences.getBoolean(key, def);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // The editor's commit runs later on the background thread, so a get right after this may
        // still return the old value.
        commitInBackground(this.preferences.edit().putBoolean(key, value));
    }

    public int getInt(String key, int def) {
        return this.preferences.getInt(key, def);
    }

    public PreferenceApi putInt(String key, int value) {
        // Only staged; nothing is written until commit is called.
        getEditor().putInt(key, value);
        return this;
    }

    @Override
    public String getString(String key, String def) {
        return this.preferences.getString(key, def);
    }

    @Override
    public void putString(String key, String value) {
        commitInBackground(this.preferences.edit().putString(key, value));
    }

    @Override
    public void commit(final PreferenceApi.CommitCallback callback) {
        synchronized (this.lock) {
            // With no staged changes, the callback gets false at once on the calling thread, not
            // through the main thread.
            if (this.pendingEditor == null) {
                if (callback != null) {
                    callback.done(false);
                }

                return;
            }

            try {
                commitInBackground(this.pendingEditor, callback);
            } finally {
                // Cleared even if submitting throws, so later putInt calls start a new editor.
                this.pendingEditor = null;
            }

        }
    }

    public SharedPreferences.Editor getEditor() {
        synchronized (this.lock) {
            if (this.pendingEditor == null) {
                this.pendingEditor = this.preferences.edit();
            }

            return this.pendingEditor;
        }
    }

    private static void commitInBackground(SharedPreferences.Editor editor) {
        commitInBackground(editor, (PreferenceApi.CommitCallback) null);
    }

    private static void commitInBackground(final SharedPreferences.Editor editor, final PreferenceApi.CommitCallback callback) {
        executor.execute(new Runnable() {
            public void run() {
                // The blocking commit runs on the executor thread; its result is handed to the
                // callback on the main looper.
                final boolean result = editor.commit();
                if (callback != null) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            callback.done(result);
                        }
                    });
                }

            }
        });
    }
}
