package com.didi.payment.creditcard.global.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.payment.creditcard.R;
import com.didi.payment.creditcard.base.binrule.BinRule;
import com.didi.payment.creditcard.base.binrule.BlackCardChecker;
import com.didi.payment.creditcard.global.widget.CardEditText;
import com.didi.payment.creditcard.global.widget.CardTypeSelectView;

/**
 * Stand-in for the global card SDK's form checks (not in the tree): a field must be filled, and a
 * card's scheme must be known from its BIN or picked, and its BIN not blocked; a failed check
 * marks the field.
 */
public class CardFormHelper {
    private final Context context;
    private final BinRule binRule;
    private final BlackCardChecker blackCardChecker;

    public CardFormHelper(Context context, BinRule binRule, BlackCardChecker blackCardChecker) {
        this.context = context;
        this.binRule = binRule;
        this.blackCardChecker = blackCardChecker;
    }

    public boolean isFilled(View field) {
        if (field instanceof TextView && TextUtils.isEmpty(((TextView) field).getText().toString().trim())) {
            ((TextView) field).setError(context.getString(R.string.one_payment_creditcard_global_required));
            return false;
        }
        return true;
    }

    public boolean isCardTypeValid(CardTypeSelectView typeSelect, CardEditText number) {
        String cardNo = number.getTextString();
        if (blackCardChecker.isBlackCard(cardNo)) {
            number.setError(context.getString(R.string.one_payment_creditcard_global_card_blocked));
            return false;
        }
        return binRule.getCardTypeFromNumber(cardNo) != 0 || typeSelect.getCardType() != 0;
    }
}
