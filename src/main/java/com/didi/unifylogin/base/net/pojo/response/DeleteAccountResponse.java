/*
 * Fields are private and exposed through getters only, while DeleteContent can be built and tagged
 * through its chaining setter.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.util.List;

/**
 * Answer of the delete-account request: the warning lines (41000) or why it fails (41006).
 */
public class DeleteAccountResponse extends BaseResponse {

    private String subTitle;
    private String subPromptTitle;
    private List<DeleteContent> deleteAccountPromptTexts;
    private List<DeleteContent> deleteAccountFailTexts;

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubPromptTitle() {
        return subPromptTitle;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by a caller show up in later
     * calls.
     */
    public List<DeleteContent> getDeleteAccountPromptTexts() {
        return deleteAccountPromptTexts;
    }

    public List<DeleteContent> getDeleteAccountFailTexts() {
        return deleteAccountFailTexts;
    }

    public static class DeleteContent {
        private String tag;

        public String getTag() {
            return tag;
        }

        /**
         * Returns this so the tag can be set in the same expression that creates the item.
         */
        public DeleteContent setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
