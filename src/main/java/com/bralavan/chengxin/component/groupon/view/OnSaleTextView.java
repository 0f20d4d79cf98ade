/*
 * Renders in-stock groupon goods: thumbnail, title with an optional discount tag, sale progress as
 * a percentage and a bar, activity and struck-through line prices, a buy button and a limit or
 * sell-out notice. setData is the single entry; it first applies the goods' progress config to the
 * shared hot threshold, then fills the common fields and switches by goods state. State 1 shows
 * the progress bar and the on-sale button, and state 0 hides progress and shows the pre-sale text
 * and button. Both branches reset the visibilities and colours they depend on, since one instance
 * is rebound with different goods.
 */
package com.bralavan.chengxin.component.groupon.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavan.chengxin.base.util.DensityUtils;
import com.bralavan.chengxin.base.mode.GrouponGoods;
import com.bralavan.chengxin.base.mode.ModeManager;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.utils.spm.SpmTracker;
import com.bralavan.chengxin.view.tag.GradientTagSpan;
import com.bralavan.chengxin.widget.R;

/**
 * 在售view
 */
public class OnSaleTextView extends RelativeLayout {

    private ImageView goodsImage;
    private TextView progressNumText;
    private TextView saleStateText;
    private TextView titleText;
    private TextView preSaleText;
    private TextView priceText, originalPriceText;
    private TextView buyButtonText;
    private RelativeLayout progressBarBg, progressBarContainer;
    private RelativeLayout buyButton;
    /**
     * 进度达到该值时显示即将售罄
     */
    private static int hotThreshold = 80;
    private ImageView progressIcon;


    public OnSaleTextView(Context context) {
        this(context, null);
    }

    public OnSaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnSaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout, so the children found below belong to it.
        this.inflate(getContext(), R.layout.groupon_on_sale_view, this);

        goodsImage = findViewById(R.id.imgGoods);
        progressNumText = findViewById(R.id.tvProgressNum);
        saleStateText = findViewById(R.id.tvSaleState);
        titleText = findViewById(R.id.tvGoodsTitle);
        preSaleText = findViewById(R.id.tvProgressPreSaleText);
        priceText = findViewById(R.id.tvGoodsPrice);
        originalPriceText = findViewById(R.id.tvGoodsOriginalPrice);
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        progressIcon = findViewById(R.id.imgProgressIcon);
        buyButtonText = findViewById(R.id.btnBuyText);
        progressBarBg = findViewById(R.id.rlProgressbarBg);
        progressBarContainer = findViewById(R.id.rlProgressbarContainer);
        buyButton = findViewById(R.id.btnBuy);
        // The buy button is tagged for tracking only if normal mode holds when the view is built.
        if (ModeManager.getInstance().isNormalMode()) {
            SpmTracker tracker = SpmTracker.INSTANCE;
            tracker.bindSpmId(buyButton, R.id.spm_id_melon_home_groupon_buy_now);
        }
    }

    public void setData(GrouponGoods data) {
        loadThumbnail(data);

        applyProgressConfig(data);

        float progress = data.getProgressBar();
        // A null or empty discount shows the plain name; otherwise a discount of 8.5 puts the
        // gradient tag over just the characters 8.5折, followed by a space and the name.
        if (TextUtils.isEmpty(data.getDiscount())) {
            titleText.setText(data.getName());
        } else {
            String bookmark = data.getDiscount() + "折";
            SpannableString span = new SpannableString(bookmark + " " + data.getName());
            span.setSpan(new GradientTagSpan(getContext(), (int) DensityUtils.dip2pxFloat(2), CxLogger.getParser().parseColor("#FF7215")
                            , CxLogger.getParser().parseColor("#FF2626"), CxLogger.getParser().parseColor("#FFFFFF"))
                    , 0, bookmark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(span);
        }
        // The progress is truncated to a whole number, so 79.9 shows as 79%.
        progressNumText.setText(String.format("%d%%", (int) progress));

        priceText.setText(data.getActivityPrice());
        originalPriceText.setText(data.getLinePrice());

        // States other than 1 and 0 touch none of the state-dependent views, leaving what the
        // previous bind set.
        if (data.getGoodState() == 1) {
            setProgressBarStyle(progress);
            showOnSaleState(data);
        } else if (data.getGoodState() == 0) {
            showPreSaleState(data);
        }
    }

    private void applyProgressConfig(GrouponGoods data) {
        // Only positive configs apply; the threshold is static, so the last positive value set by
        // any instance holds for all of them until replaced.
        if (data.getProgressBarConfig() > 0) {
            hotThreshold = data.getProgressBarConfig();
        }
    }

    private void showOnSaleState(GrouponGoods data) {
        //改一下button 样式
        buyButtonText.setText("马上抢");
        // At or above the threshold the sell-out notice replaces the limit text.
        if (data.getProgressBar() >= hotThreshold) {
            saleStateText.setVisibility(VISIBLE);
            saleStateText.setText(getContext().getResources().getString(R.string.groupon_about_to_saleout));
            saleStateText.setTextColor(CxLogger.getParser().parseColor("#FF5626"));
        } else {
            saleStateText.setTextColor(CxLogger.getParser().parseColor("#999999"));
            setLimitText(data);
        }
        preSaleText.setVisibility(View.GONE);
        progressBarContainer.setVisibility(View.VISIBLE);
        buyButton.setBackgroundResource(R.drawable.groupon_add_btn);
    }

    private void showPreSaleState(GrouponGoods data) {
        //改一下button样式
        buyButtonText.setText(getContext().getResources().getString(R.string.groupon_pre_add_shopping_cart));
        progressIcon.setVisibility(View.GONE);
        progressBarContainer.setVisibility(View.GONE);
        preSaleText.setVisibility(View.VISIBLE);
        buyButton.setBackgroundResource(R.drawable.groupon_pre_add_btn_bg);
        saleStateText.setTextColor(CxLogger.getParser().parseColor("#999999"));
        setLimitText(data);
    }

    private void setProgressBarStyle(float progress) {
        // Progress below 15 is drawn as 15 so the bar stays visible.
        if (progress < 15) {
            // 最低15
            progress = 15;
        }
        int bg_height = DensityUtils.dp2px(14);
        // The width is a share of 85dp: 40 gives 34dp, while 5 is raised to 15 and gives about
        // 12.75dp, truncated to whole pixels.
        int bg_width = (int) (progress / 100f * (DensityUtils.dp2px(85)));
        progressBarBg.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bg_width, bg_height);
        progressBarBg.setLayoutParams(params);
        progressIcon.setVisibility(View.VISIBLE);
        // Below the threshold the hot icon shows, at or above it the clock icon; the raised value
        // is the one compared.
        progressIcon.setImageResource(progress < hotThreshold ? R.drawable.groupon_hot_ic : R.drawable.groupon_clock_ic);
    }

    private void loadThumbnail(GrouponGoods data) {
        // A null or empty URL loads nothing, so the image from the previous bind stays.
        if (!TextUtils.isEmpty(data.getThumPic())) {
            CxLogger.getGlideTool().load(data.getThumPic(), goodsImage, R.drawable.iv_goods_placeholder, R.drawable.iv_goods_placeholder);
        }
    }

    private void setLimitText(GrouponGoods data) {
        // The limit text shows only when both the flag and the number are non-zero; otherwise the
        // state text is hidden.
        if (data != null && data.getIsLimit() != 0 && data.getLimitNumber() != 0) {
            saleStateText.setVisibility(VISIBLE);
            String limit = getContext().getResources().getString(R.string.groupon_limit_buy_text
                    , String.valueOf(data.getLimitNumber()));
            saleStateText.setText(limit);
        } else {
            saleStateText.setVisibility(GONE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Listeners go to the buy button rather than this whole view, so taps elsewhere on it
        // reach none of them.
        buyButton.setOnClickListener(l);
    }
}
