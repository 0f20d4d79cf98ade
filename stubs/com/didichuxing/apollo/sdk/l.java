package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the remote toggle SDK's toggle (obfuscated name l; not served): c() tells whether
 * it allows, d() gives its parameters.
 */
public class l implements IToggle {
    private final boolean allow;
    private final j experiment;

    l(boolean allow, JSONObject params) {
        this.allow = allow;
        this.experiment = new j(params == null ? new JSONObject() : params);
    }

    public boolean c() {
        return allow;
    }

    public j d() {
        return experiment;
    }

    @Override
    public boolean allow() {
        return c();
    }

    @Override
    public IExperiment getExperiment() {
        return d();
    }
}
