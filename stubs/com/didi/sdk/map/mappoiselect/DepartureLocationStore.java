// Stand-in for the map SDK's pickup-point store (com.didi.sdk.map.mappoiselect, not served): keeps
// whether the recommendation card may still be shown in this process.
package com.didi.sdk.map.mappoiselect;

public class DepartureLocationStore {
    private static final DepartureLocationStore INSTANCE = new DepartureLocationStore();
    private boolean recCardShowState = true;

    public static DepartureLocationStore getInstance() {
        return INSTANCE;
    }

    public boolean isDepartureRecCardShowState() {
        return recCardShowState;
    }

    public void disableDepartureRecCardShowState() {
        recCardShowState = false;
    }
}
