/*
 * Holds one shared instance, created eagerly when the class loads. Its fields are public and
 * unsynchronized; HummerManager writes them, and HummerManager's context callback reads
 * contextListener.
 */
package com.didi.payment.hummer;

import com.didi.hummer.context.HummerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings of the pay module's script pages, filled by HummerManager.init.
 */
public class HummerConfig {

    /** Registers the host's own script bridges into each new context; null when the host has none. */
    public interface ImplRegistry {
        void register(HummerContext context);
    }

    private static final HummerConfig INSTANCE = new HummerConfig();

    public int jsEngine;
    public ImplRegistry implRegistry;
    public HummerContextListener contextListener;
    /**
     * The list only grows: registerExportClasses appends, duplicates included, and no shown code
     * removes entries.
     */
    public final List<Class> exportClasses = new ArrayList<>();

    public static HummerConfig getInstance() {
        return INSTANCE;
    }
}
