/*
 * Reuses PromptListAdapter unchanged. The same context and contents go to it, so rows show tag and
 * message the same way.
 */
package com.didi.unifylogin.view.adpter;

import android.content.Context;

import com.didi.unifylogin.base.net.pojo.entity.PromptContent;

import java.util.List;

/**
 * The lines of a certification page, shown like a prompt page's.
 */
public class PromptContentAdapter extends PromptListAdapter {

    public PromptContentAdapter(Context context, List<PromptContent> contents) {
        super(context, contents);
    }
}
