package com.didi.sdk.keyreport;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the keyreport SDK's entry (outside code, not served): the SDK opens its own
 * report page for a place. Here it keeps the last request it was given and tells the user
 * that the report was taken.
 */
public class ReportEntry {

    public enum DetailPageType {
        TYPE_ADD_NEW,
        TYPE_WRONG_ADDRESS
    }

    private static DetailPageType lastType;
    private static Map<String, Object> lastParams;

    public static void open(Context context, DetailPageType type, Map<String, Object> params) {
        lastType = type;
        lastParams = params == null ? new HashMap<String, Object>() : params;
        Toast.makeText(context, "report: " + type, Toast.LENGTH_SHORT).show();
    }

    public static DetailPageType getLastType() {
        return lastType;
    }

    public static Map<String, Object> getLastParams() {
        return lastParams;
    }
}
