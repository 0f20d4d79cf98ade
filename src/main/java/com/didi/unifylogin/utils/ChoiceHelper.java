/*
 * Gives the code page a ChoiceHelper.OptionItem that is the option package's OptionItem under
 * another name, with the same id and text.
 */
package com.didi.unifylogin.utils;

/**
 * Choices offered on the code page.
 */
public class ChoiceHelper {

    public static class OptionItem extends com.didi.unifylogin.utils.option.OptionItem {
        public OptionItem(int id, String text) {
            super(id, text);
        }
    }
}
