/*
 * Plain holder of a choice's numeric id and label; both fields are public and mutable.
 */
package com.didi.unifylogin.utils.option;

/**
 * One choice of a code page's "other ways" list: 1 voice, 2 retrieve, 3 email code, 4 WhatsApp.
 */
public class OptionItem {
    public int id;
    public String text;

    public OptionItem(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
