/*
 * A BaseAdapter over a list of strings that renders each one as a centred TextView, reusing the
 * recycled view when it is a TextView.
 */
package com.sdk.address.report;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per report reason, showing its text.
 */
public class ReportReasonAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> reasons;

    public ReportReasonAdapter(Context context, List<String> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and getView are only asked for positions below
        // this count.
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new TextView is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : null;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // Minimum row height is 48dp converted to pixels; at density 3.0 that is 144 px.
            view.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
            // With one argument setTextSize takes scaled pixels (sp).
            view.setTextSize(16);
        }
        view.setText(reasons.get(position));
        return view;
    }
}
