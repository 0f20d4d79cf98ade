/*
 * A Serializable holder for a prompt page. title and contents have setters, while subTitle, btnStr
 * and url only have getters here; contents holds the PromptContent lines.
 */
package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Content of a prompt page sent by the passport: title, lines, button text and a web url.
 */
public class PromptPageData implements Serializable {

    private String title;
    private String subTitle;
    private String btnStr;
    private String url;
    private List<PromptContent> contents;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBtnStr() {
        return btnStr;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored list itself, or null when none was set, so callers must check before
     * iterating.
     */
    public List<PromptContent> getContents() {
        return contents;
    }

    public void setContents(List<PromptContent> contents) {
        this.contents = contents;
    }
}
