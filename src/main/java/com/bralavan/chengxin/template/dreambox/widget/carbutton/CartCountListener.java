/*
 * Combines the count callback and the operation callback, so a single listener follows both what
 * the button shows and what the user did.
 */
package com.bralavan.chengxin.template.dreambox.widget.carbutton;

/**
 * Hears a cart button: each count it shows, and each operation on it (1 add, 2 remove).
 */
public interface CartCountListener {

    void onCountUpdated(int count);

    void onCountOperated(int operateType);
}
