/*
 * Shows one offer card. setGoods copies a GoodList's texts into the inflated child views, hiding
 * each view whose text is empty, and marks the card selected from goods.selected. A tap on the
 * select area toggles that selection and reports the goods to goodsListener. A tap on the name
 * passes goods to the same listener when it has a URL. setGoodsViewStyle swaps colors, images,
 * paddings and the corner radius between two themes, and draw clips all content to a rounded
 * rectangle of the current size with that radius.
 */
package com.didi.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.universal.pay.onecar.R;
import com.didi.universal.pay.onecar.view.contract.GoodListListener;
import com.didi.universal.pay.sdk.method.model.GoodList;
import com.didi.universal.pay.sdk.util.UIUtils;

public class UniversalPayGoodsView extends RelativeLayout{

    public RelativeLayout selectLayout;
    public GoodListListener goodsListener;
    private TextView titleView;
    private RelativeLayout rootLayout;
    private ImageView titleImage;
    private View rightContainer;
    private TextView rightTitle;
    private HightLightTextView descView;
    private HightLightTextView nameView;
    private TextView originalPriceView;
    private TextView priceView;
    private ImageView checkbox;
    private LinearLayout packageItemLayout;
    /**
     * The bound goods; null until setGoods runs, and both click handlers do nothing while it is
     * null.
     */
    public GoodList goods;
    private Context context;
    /**
     * Reused rounded-rectangle outline, rebuilt from the current size on each draw.
     */
    private Path clipPath;
    /**
     * 视图的宽
     */
    private int width;

    /**
     * 视图的高
     */
    private int height;

    /**
     * 需要剪裁的半径,四个圆角都一样
     */
    private int clipRadius;
    /**
     * 圆角矩形的半径
     */
    private int cornerRadius;

    public UniversalPayGoodsView(Context context) {
        this(context, null);
    }

    /**
     * Starts with the regular background and a 10dp corner radius, the same values style 1
     * applies, then inflates the children; the one-argument constructor delegates here with no
     * attributes.
     */
    public UniversalPayGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundDrawable(getResources().getDrawable(R.drawable.universal_top_area_goods_view_bg));
        clipPath = new Path();
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(UIUtils.dip2pxInt(getContext(), 10.0F));
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so every findViewById below looks up this layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.nuiversal_pay_goods_view, this);
        titleView = findViewById(R.id.universal_pay_goods_title);
        rightContainer = findViewById(R.id.universal_pay_goods_container_right);
        rightTitle = findViewById(R.id.universal_pay_goods_title_right);
        packageItemLayout = findViewById(R.id.universal_pay_package_item);
        rootLayout = findViewById(R.id.universal_pay_goods_rootview);
        titleImage = findViewById(R.id.universal_pay_goods_title_image);
        nameView = findViewById(R.id.universal_pay_goods_name);
        originalPriceView = findViewById(R.id.universal_pay_goods_price_original);
        priceView = findViewById(R.id.universal_pay_goods_price_now);
        descView = findViewById(R.id.universal_pay_goods_desc);
        checkbox = findViewById(R.id.universal_pay_goods_checkbox);
        selectLayout = findViewById(R.id.universal_pay_goods_select);
        // Strike-through marks the old price; it is set once here since setGoods only changes the
        // text.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reacts only when goods has a URL; by then setGoods has already added the
                // entrance parameter to it.
                if(null!=goods&&!TextUtils.isEmpty(goods.goods_url)) {
                    goodsListener.onGoodListLoaded(goods);
                }
            }
        });
        selectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=goods) {
                    // This flips the select area first, then gives the whole view the same new
                    // state. So after a tap the two selected flags agree, as they do in setGoods.
                    selectLayout.setSelected(!selectLayout.isSelected());
                    setSelected(selectLayout.isSelected());
                    goodsListener.onGoodListChanged(goods);
                }
            }
        });
    }

    /**
     * Any style other than 1 or 2 leaves the look unchanged and only requests a redraw. Style 2
     * also gives selectLayout new wrap-content layout params and hides the right price block,
     * while style 1 shows that block again.
     */
    public void setGoodsViewStyle(int style) {
        // style 2 uses the bike resources, style 1 the regular ones
        if (style == 2) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.universal_top_area_goods_view_bg_bike));
            titleView.setBackgroundColor(Color.parseColor("#FC9153"));
            packageItemLayout.setPadding(0, UIUtils.dip2pxInt(context, 9.0F), 0, 0);
            setCornerRadius(UIUtils.dip2pxInt(getContext(), 4.0F));
            titleImage.setImageResource(R.mipmap.universal_top_area_right_bike);
            nameView.setTextColor(Color.parseColor("#FC9153"));
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            checkbox.setImageResource(R.drawable.universal_top_area_choose_bike);
            rootLayout.setPadding(0, 0, 0, UIUtils.dip2pxInt(context, 15.0F));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            selectLayout.setLayoutParams(params);
            rightContainer.setVisibility(GONE);
        } else if (style == 1) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.universal_top_area_goods_view_bg));
            titleView.setBackgroundColor(Color.parseColor("#FF6628"));
            packageItemLayout.setPadding(0, UIUtils.dip2pxInt(context, 12.0F), 0, 0);
            setCornerRadius(UIUtils.dip2pxInt(getContext(), 10.0F));
            titleImage.setImageResource(R.mipmap.universal_top_area_right);
            nameView.setTextColor(Color.parseColor("#5C1908"));
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            checkbox.setImageResource(R.drawable.universal_top_area_choose);
            rootLayout.setPadding(0, 0, 0, UIUtils.dip2pxInt(context, 20.0F));
            rightContainer.setVisibility(VISIBLE);
        }
        invalidate();
    }

    /**
     * goods must not be null, as its fields are read directly. The URL is adjusted before it is
     * stored, so the name-tap handler sees the final URL. The title image and the right container
     * follow the same empty checks as the title and price-title texts.
     */
    public void setGoods(GoodList goods) {
        appendEntranceParam(goods);
        this.goods = goods;
        titleImage.setVisibility(TextUtils.isEmpty(goods.title) ? View.GONE : View.VISIBLE);
        this.setTextOrHide(titleView, goods.title);
        // Unlike the other fields, an empty goods_name hides the whole card, not just the name
        // view.
        this.setHtmlTextOrHide(nameView, goods.goods_name);
        this.setTextOrHide(originalPriceView, goods.original_price);
        this.setTextOrHide(priceView, goods.price);
        this.setTextOrHide(descView, goods.goods_desc);
        rightContainer.setVisibility(TextUtils.isEmpty(goods.priceTitle) ? GONE : VISIBLE);
        this.setTextOrHide(rightTitle, goods.priceTitle);
        // Only selected == 1 counts as selected; any other value clears both flags.
        selectLayout.setSelected(goods.selected == 1);
        setSelected(goods.selected == 1);
    }

    /**
     * Changes goods_url in place on the given object. A URL that already contains the text
     * entrance is left alone; otherwise the parameter is joined with & or ?, so pay?a=1 becomes
     * pay?a=1&entrance=3 and pay becomes pay?entrance=3. A second call on the same object adds
     * nothing.
     */
    private void appendEntranceParam(GoodList goods) {
        if (goods != null && !TextUtils.isEmpty(goods.goods_url)) {
            if (!goods.goods_url.contains("entrance")) {
                if (goods.goods_url.contains("?")) {
                    goods.goods_url += "&entrance=3";
                } else {
                    goods.goods_url += "?entrance=3";
                }
            }
        }
    }

    private void setTextOrHide(TextView v, String content) {
        if (!TextUtils.isEmpty(content)) {
            v.setText(content);
            v.setVisibility(VISIBLE);
        } else {
            v.setVisibility(GONE);
        }
    }

    /**
     * Parses content as HTML, so tags in goods_name render as styled text, and sets the card's own
     * visibility along with the view's.
     */
    private void setHtmlTextOrHide(TextView v, String content) {
        if (!TextUtils.isEmpty(content)) {
            v.setText(Html.fromHtml(content));
            v.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else {
            v.setVisibility(GONE);
            setVisibility(GONE);
        }
    }

    /**
     * Saves the canvas, clips to the rounded outline, lets the normal drawing run, then restores
     * to the saved count so the clip does not carry over to later drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        int sc = canvas.save();
        updateClipPath();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(sc);
    }

    /**
     * Takes pixels, not dp; callers here convert with dip2pxInt. The new radius shows on the next
     * draw, which invalidate requests.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    /**
     * Reads the size at draw time, so the outline follows any resize; a 300 by 120 view with
     * radius 30 gets a 300 by 120 rectangle whose corners are rounded by 30 px.
     */
    private void updateClipPath() {
        width = getWidth();
        height = getHeight();
        clipRadius = cornerRadius;
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, Path.Direction.CW);
    }

}
