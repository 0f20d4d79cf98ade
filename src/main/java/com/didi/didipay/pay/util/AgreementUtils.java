/*
 * Builds the agreement line as a SpannableString: getAgreementText reads the string resource and
 * hands it to buildAgreementText. That method colors the range from start to end with the
 * color_FC9153 resource.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.didi.didipay.R;

/**
 * The agreement line under the password-free switch, its link part highlighted.
 */
public class AgreementUtils {

    /** The default line; its link starts after "Read and agree " (offset 14). */
    public static SpannableString getAgreementText(Context context) {
        String text = context.getResources().getString(R.string.didipay_agree_procotol);
        // Math.min keeps the start inside the text: a 10-character text gets start 10 and end 10,
        // an empty span, instead of a start past the end.
        return buildAgreementText(context, text, Math.min(14, text.length()), text.length());
    }

    public static SpannableString buildAgreementText(Context context, String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FC9153)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
