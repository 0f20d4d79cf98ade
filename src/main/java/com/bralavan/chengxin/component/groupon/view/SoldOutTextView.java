/*
 * Renders sold-out groupon goods: thumbnail, name, a fixed sold-out notice and the activity price
 * beside the struck-through line price, all filled in by setData on each bind.
 */
package com.bralavan.chengxin.component.groupon.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralavan.chengxin.base.mode.GrouponGoods;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.widget.R;

/**
 * 售罄view
 */
public class SoldOutTextView extends RelativeLayout {

    private ImageView goodsImage;
    private TextView titleText;
    private TextView saleStateText;
    private TextView priceText;
    private TextView originalPriceText;

    public SoldOutTextView(@NonNull Context context) {
        this(context, null);
    }

    public SoldOutTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoldOutTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        this.inflate(getContext(), R.layout.groupon_sold_out_view, this);

        goodsImage = findViewById(R.id.imgGoods);
        titleText = findViewById(R.id.tvGoodsTitle);
        saleStateText = findViewById(R.id.tvSaleStateText);
        priceText = findViewById(R.id.tvGoodsPrice);
        originalPriceText = findViewById(R.id.tvGoodsOriginalPrice);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Goods must be non-null; no stock or state field is read here, since GrouponView picks this
     * face when the stock is zero or less.
     */
    public void setData(GrouponGoods data) {
        // A null or empty URL loads nothing, so the previous bind's image stays.
        if (!TextUtils.isEmpty(data.getThumPic())) {
            CxLogger.getGlideTool().load(data.getThumPic(), goodsImage, R.drawable.iv_goods_placeholder, R.drawable.iv_goods_placeholder);
        }
        titleText.setText(data.getName());
        // The state text is always the same sold-out notice; no goods field changes it.
        saleStateText.setText(getContext().getResources().getString(R.string.groupon_saled_notice_text));

        priceText.setText(data.getActivityPrice());
        originalPriceText.setText(data.getLinePrice());
    }
}
