package com.bralavan.chengxin.hybird.hybird.bottombar;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ShopCartTextView extends AppCompatTextView {

    public ShopCartTextView(@NonNull Context context) {
        super(context);
    }

    public ShopCartTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCartTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Makes the text bold except for the first character and the last three characters. For
     * "共10件商品" (6 chars), the range from 1 to 3 is bolded. Text too short to hold a count is
     * shown without bold.
     */
    public void setCount(String count) {
        // 创建一个Spanned对象，以便可以将样式应用于文本的特定范围
        SpannableString spannableString = new SpannableString(count);

        // 将文本中从第二个字符到倒数第四个字符设置为粗体
        if (count.length() - 3 > 1) {
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1, count.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        setText(spannableString);
    }
}
