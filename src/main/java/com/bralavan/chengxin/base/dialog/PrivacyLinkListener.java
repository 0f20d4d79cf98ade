/*
 * A single-method callback, so a lambda can receive the index of the tapped link.
 */
package com.bralavan.chengxin.base.dialog;

/**
 * A tap on one of the privacy dialog's links, by index.
 */
public interface PrivacyLinkListener {

    void onLinkClick(int urlIndex);
}
