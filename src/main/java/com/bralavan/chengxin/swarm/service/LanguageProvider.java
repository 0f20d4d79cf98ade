package com.bralavan.chengxin.swarm.service;

/**
 * Always reports the fixed language tag "zh-CN".
 */
public class LanguageProvider implements com.didichuxing.swarm.toolkit.f {

    @Override
    public String a() {
        return "zh-CN";
    }

    @Override
    public void a(com.didichuxing.swarm.toolkit.f.a_2 listener) {

    }
}
