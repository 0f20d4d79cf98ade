/*
 * Shows a marker label's "content" text; a null label shows no text.
 */
package com.didi.dimina.container.jsbridge.map;

import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The bubble over a map marker, showing its label's text.
 */
public class DMMapInfoWindowView extends TextView {
    public DMMapInfoWindowView(Context context, JSONObject label) {
        super(context);
        setText(label == null ? "" : label.optString("content"));
    }
}
