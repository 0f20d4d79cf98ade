/*
 * Keeps a process-wide table of mina instances keyed by int id, plus the default config accepted
 * by load. createMina takes the next id from an atomic counter, builds the mina and stores it;
 * getMina and getAllMinas read the table; destroyMina tears an instance down and drops its entry.
 * load checks a config, stores it as the default only when it names a source, and returns a
 * LoadResult whose then routes the config to the matching callbacks.
 */
package com.didi.dimina.container.monitor;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.util.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mina 小程序实例注册表
 */
public class MinaRegistry {

    /**
     * Table from id to mina, read and written under the class lock in the synchronized methods.
     */
    private static final SparseArray<DMMina> minaRegistry = new SparseArray<>();

    /**
     * incrementAndGet is applied before use, so the first id handed out is 1 and 0 is never
     * assigned.
     */
    private static final AtomicInteger nextId = new AtomicInteger(0);

    /**
     * The config the SDK was set up with; minas made later start from their own config.
     */
    private static volatile DMConfig defaultConfig;

    /**
     * The outcome of loading a config: success when it names something to load (an app id or a
     * debug URL), failure otherwise.
     */
    public static class LoadResult {
        private final DMConfig config;
        private final boolean ok;

        LoadResult(DMConfig config, boolean ok) {
            this.config = config;
            this.ok = ok;
        }

        /**
         * Exactly one of onSuccess or onFailure runs, then always runs; null callbacks are
         * skipped. Both receive the same config, which is null when load was given null.
         */
        public void then(Callback<DMConfig> onSuccess, Callback<DMConfig> onFailure, Callback<DMConfig> always) {
            Callback<DMConfig> next = ok ? onSuccess : onFailure;
            if (next != null) next.callback(config);
            if (always != null) always.callback(config);
        }
    }

    /**
     * A failed load leaves the previous default config in place; only a config with a valid source
     * replaces it.
     */
    public static LoadResult load(FragmentActivity activity, DMConfig config) {
        boolean ok = config != null && config.hasValidSource();
        if (ok) {
            defaultConfig = config;
        }
        return new LoadResult(config, ok);
    }

    public static DMConfig getDefaultConfig() {
        return defaultConfig;
    }

    public static synchronized DMMina createMina(@NonNull FragmentActivity activity, DMConfig config) {
        int id = nextId.incrementAndGet();
        DMMina mina = new DMMina(activity, id, config);
        minaRegistry.put(id, mina);
        return mina;
    }

    public static synchronized DMMina getMina(int id) {
        return minaRegistry.get(id);
    }

    public static int getMinaCount() {
        return minaRegistry.size();
    }

    /**
     * Returns a new list in ascending id order, so later registry changes do not alter it; null
     * entries are left out.
     */
    public static synchronized List<DMMina> getAllMinas() {
        List<DMMina> minas = new ArrayList<>();
        for (int i = 0; i < minaRegistry.size(); i++) {
            DMMina mina = minaRegistry.valueAt(i);
            if (mina != null) minas.add(mina);
        }
        return minas;
    }

    /**
     * Non-immediate teardown uses the exit delay from the mina's own engine config. The entry is
     * removed at once either way, so getMina returns null even while a delayed destroy is pending;
     * an unknown id is a no-op.
     */
    public static synchronized void destroyMina(int id, boolean immediately) {
        DMMina mina = minaRegistry.get(id);
        if (mina != null) {
            if (immediately) {
                mina.destroy(true);
            } else {
                mina.destroy(mina.config.engineConfig.exitDelay);
            }
        }
        minaRegistry.remove(id);
    }
}
