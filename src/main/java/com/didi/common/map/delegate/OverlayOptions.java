package com.didi.common.map.delegate;

/**
 * Fields are public and default to priority 0, visible and clickable. Setters chain.
 */
public abstract class OverlayOptions {
    public int priority = 0;
    public boolean visible = true;
    public boolean clickable = true;

    /**
     * Sets priority
     *
     * @return The current object
     */
    public OverlayOptions setPriority(int priority) {
        // No range is checked, so any int is stored as given.
        this.priority = priority;
        return this;
    }

    /**
     * Set visible
     *
     * @return The current object
     */
    public OverlayOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Set clickable
     *
     * @return The current object
     */
    public OverlayOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}
