package com.didi.sdk.view;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for the SDK's dialog fragment base (com.didi.sdk.view, not served).
 */
public class BaseDialogFragment extends DialogFragment {
}
