/*
 * Carries one passport host fixed at construction; ApiHosts uses it when it is non-empty and falls
 * back to its built-in host otherwise.
 */
package com.didi.unifylogin.base.net;

/**
 * The passport environment: the host the login SDK talks to.
 */
public class EnvConfig {

    private final String passportHost;

    public EnvConfig(String passportHost) {
        this.passportHost = passportHost;
    }

    public String getPassportHost() {
        return passportHost;
    }
}
