package com.didichuxing.swarm.toolkit;

/**
 * Stand-in for the plug-in host's language service (swarm toolkit; not served).
 */
public interface LanguageService {
    String getLanguage();

    void addLanguageChangeListener(LanguageChangeListener listener);

    interface LanguageChangeListener {
    }
}
