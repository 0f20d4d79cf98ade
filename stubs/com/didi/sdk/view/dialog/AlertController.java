package com.didi.sdk.view.dialog;

/**
 * Stand-in for the SDK's alert dialog controller (com.didi.sdk.view.dialog, not served): the icon
 * kinds an AlertDialogFragment can show.
 */
public class AlertController {

    public enum IconType {
        INFO
    }
}
