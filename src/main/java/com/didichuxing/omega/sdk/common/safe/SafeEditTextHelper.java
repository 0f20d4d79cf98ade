/*
 * Acts on a single EditText. It excludes the field and its children from autofill and stops
 * Android saving its text across recreation.
 */
package com.didichuxing.omega.sdk.common.safe;

import android.view.View;
import android.widget.EditText;

/**
 * Marks an input whose text must stay private: it is kept out of autofill and of the saved view
 * state.
 */
public class SafeEditTextHelper {
    public static void apply(EditText editText) {
        // A null field is ignored.
        if (editText == null) {
            return;
        }
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        editText.setSaveEnabled(false);
    }
}
