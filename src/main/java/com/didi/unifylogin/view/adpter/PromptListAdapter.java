/*
 * Feeds an AdapterView with PromptContent rows. Each row is a TextView holding the row's tag and,
 * when present, its message.
 */
package com.didi.unifylogin.view.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.unifylogin.base.net.pojo.entity.PromptContent;

import java.util.List;

/**
 * The lines of a prompt page: tag, then message.
 */
public class PromptListAdapter extends BaseAdapter {

    private final Context context;
    private final List<PromptContent> contents;

    public PromptListAdapter(Context context, List<PromptContent> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public PromptContent getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused. Anything else, null included, gets a new one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PromptContent content = getItem(position);
        String msg = content.getMsg();
        // A null or empty message shows the tag alone. Otherwise tag and message are joined by one
        // space, so tag "A" and message "b" give "A b".
        text.setText(msg == null || msg.isEmpty() ? content.getTag() : content.getTag() + " " + msg);
        return text;
    }
}
