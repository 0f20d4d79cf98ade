/*
 * Events are assembled through SpmEventBuilder, whose setters are all optional and may be called
 * in any order. build copies the builder's values into a new event. The event joins its four
 * levels into one SPM string and reports it, together with the action and the params, as a single
 * analytics click.
 */
package com.bralavan.chengxin.spm;

import android.view.View;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * One SPM (page position) event: site, page, module and position, the four levels that say where
 * on which screen a user acted (e.g. a6.b40.c213.d136).
 */
public class SpmEvent {
    private final String site;
    private final String page;
    private final String module;
    private final String position;
    private final Map<String, Object> params = new HashMap<>();
    /**
     * Not final because build sets it after construction, alongside the params.
     */
    private String action;

    private SpmEvent(String site, String page, String module, String position) {
        this.site = site;
        this.page = page;
        this.module = module;
        this.position = position;
    }

    /**
     * The levels joined by dots; a level not set is left out.
     */
    public String getSpm() {
        StringBuilder spm = new StringBuilder();
        // The levels always go in the fixed order site, page, module, position. For example, site
        // "a6", page null, module "c213" and position "d136" give "a6.c213.d136", and with all
        // four unset the result is "".
        for (String level : new String[]{site, page, module, position}) {
            if (level == null || level.isEmpty()) {
                continue;
            }
            // A dot is written only once something precedes it, so skipped levels leave no leading
            // or doubled dots.
            if (spm.length() > 0) {
                spm.append('.');
            }
            spm.append(level);
        }
        return spm.toString();
    }

    /**
     * Reports the event, with its action and params, as a click at its page position.
     */
    public void report(View view) {
        // action is null when the builder never set one.
        CxLogger.getOmegaTool().event("cx_spm_click").put("spm", getSpm()).put("action", action)
                .putAll(params).report();
    }

    public static class SpmEventBuilder {
        private String site;
        private String page;
        private String module;
        private String position;
        private final Map<String, Object> params = new HashMap<>();
        private String action;

        public static SpmEventBuilder create() {
            return new SpmEventBuilder();
        }

        public SpmEventBuilder site(String site) {
            this.site = site;
            return this;
        }

        public SpmEventBuilder page(String page) {
            this.page = page;
            return this;
        }

        public SpmEventBuilder module(String module) {
            this.module = module;
            return this;
        }

        public SpmEventBuilder position(String position) {
            this.position = position;
            return this;
        }

        /**
         * A repeated key keeps only its last value.
         */
        public SpmEventBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public SpmEventBuilder action(String action) {
            this.action = action;
            return this;
        }

        public SpmEvent build() {
            SpmEvent event = new SpmEvent(site, page, module, position);
            // The params are copied into the event's own map, so changing the builder after build
            // does not alter an event already built.
            event.params.putAll(params);
            event.action = action;
            return event;
        }
    }
}
