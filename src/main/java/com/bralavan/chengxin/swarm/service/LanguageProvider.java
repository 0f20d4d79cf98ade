/*
 * Reports the fixed language tag zh-CN and ignores listener registration, so this provider never
 * signals a language change.
 */
package com.bralavan.chengxin.swarm.service;

import com.didichuxing.swarm.toolkit.LanguageService;

public class LanguageProvider implements LanguageService {

    @Override
    public String getLanguage() {
        return "zh-CN";
    }

    @Override
    public void addLanguageChangeListener(LanguageService.LanguageChangeListener listener) {

    }
}
