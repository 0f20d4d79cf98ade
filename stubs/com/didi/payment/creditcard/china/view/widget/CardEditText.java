package com.didi.payment.creditcard.china.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the card SDK's card field (not in the tree): a card number is grouped by four
 * digits, a date gets its "/" after the month; getTextWithoutSpace drops the grouping spaces.
 */
public class CardEditText extends EditText {
    public enum TYPE {CARD_NUMBER, DATE, CVV}

    private TYPE type = TYPE.CVV;
    private boolean formatting;

    public CardEditText(Context context) {
        this(context, null);
    }

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || type == TYPE.CVV) {
                    return;
                }
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (type == TYPE.CARD_NUMBER && i > 0 && i % 4 == 0) {
                        out.append(' ');
                    } else if (type == TYPE.DATE && i == 2) {
                        out.append('/');
                    }
                    out.append(digits.charAt(i));
                }
                if (!out.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), out);
                    formatting = false;
                }
            }
        });
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public void setMaxLength(int length) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }
}
