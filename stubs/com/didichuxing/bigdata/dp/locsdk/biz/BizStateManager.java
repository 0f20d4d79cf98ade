package com.didichuxing.bigdata.dp.locsdk.biz;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the location SDK's business-state module (not in the tree): holds the listeners;
 * this shopping app reports no driver or order state.
 */
public class BizStateManager {
    private static final BizStateManager INSTANCE = new BizStateManager();

    private final CopyOnWriteArraySet<BizStateListener> listeners = new CopyOnWriteArraySet<>();

    public static BizStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(BizStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(BizStateListener listener) {
        listeners.remove(listener);
    }
}
