/*
 * Process-wide holder of the pending face-check callback. setCallback stores it, and
 * submitFaceSession or onFaceCancel take it out, so each check ends once.
 */
package com.garmetro.finance.hebe;

/**
 * Keeps the callback of the running Hebe face check: the face page hands over the session it
 * completed, or reports a cancel; either ends the check.
 */
public class HebeFaceManager {
    private static final HebeFaceManager INSTANCE = new HebeFaceManager();

    /**
     * Cleared by either outcome, so a stored callback fires at most once.
     */
    private FaceCallback callback;

    public static HebeFaceManager getInstance() {
        return INSTANCE;
    }

    public FaceCallback getCallback() {
        return callback;
    }

    public void setCallback(FaceCallback callback) {
        this.callback = callback;
    }

    public void submitFaceSession(String sessionId) {
        // The callback is copied and cleared before it is called. A callback that sets a new one
        // inside onSuccess keeps it, and a second submit finds nothing.
        FaceCallback current = callback;
        callback = null;
        if (current != null) {
            current.onSuccess(sessionId);
        }
    }

    public void onFaceCancel() {
        // Drops the callback without calling it.
        callback = null;
    }

    public interface FaceCallback {
        void onCancel();

        void onSuccess(String sessionId);
    }
}
