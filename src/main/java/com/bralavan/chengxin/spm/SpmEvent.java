package com.bralavan.chengxin.spm;

/**
 * One SPM (page position) event: site, page, module and position, the four levels that say where
 * on which screen a user acted (e.g. a6.b40.c213.d136).
 */
public class SpmEvent {
    private final String site;
    private final String page;
    private final String module;
    private final String position;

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
        for (String level : new String[]{site, page, module, position}) {
            if (level == null || level.isEmpty()) {
                continue;
            }
            if (spm.length() > 0) {
                spm.append('.');
            }
            spm.append(level);
        }
        return spm.toString();
    }

    public static class SpmEventBuilder {
        private String site;
        private String page;
        private String module;
        private String position;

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

        public SpmEvent build() {
            return new SpmEvent(site, page, module, position);
        }
    }
}
