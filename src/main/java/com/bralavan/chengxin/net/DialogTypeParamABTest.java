/*
 * Dialog-type request that adds an integer new-user experiment value to DialogTypeParam. Its only
 * constructor passes the other five arguments to the long parent constructor and then stores that
 * value.
 */
package com.bralavan.chengxin.net;

import java.io.Serializable;

public class DialogTypeParamABTest extends DialogTypeParam implements Serializable { // 用于向服务端请求获取对话框类型的实体

    public int getNewUserExperiment() {
        return newUserExperiment;
    }

    private int newUserExperiment;

    public DialogTypeParamABTest(int curPageType, boolean newUserCompatible, boolean showPopup, boolean isFirstPage, int newUserExperiment, String version) {
        super(curPageType, newUserCompatible, showPopup, isFirstPage, version);
        this.newUserExperiment = newUserExperiment;
    }

}
