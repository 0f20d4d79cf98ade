/*
 * Builds the search header of the city picker. The constructor inflates a layout into this view,
 * zeroes the inset of the background's first layer, and caches the search field, clear text and
 * back button. Callers then attach a text watcher and click listeners, and read the typed query.
 * Every method checks its view for null first, so if the layout lacks that view, the call does
 * nothing and getQueryMessage returns null.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;

/**
 * 城市选择页面的Header
 * 包含返回按钮、取消按钮和输入框
 */
public class CityHeaderView extends RelativeLayout {

    private EditText searchEditText;
    private TextView clearView;
    private ImageButton backButton;

    public CityHeaderView(Context context) {
        this(context, null);
    }

    public CityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_city_header, this);
        ViewGroup targetView = findViewById(R.id.poi_one_address_city_header);
        // The cast throws ClassCastException unless the header background is a LayerDrawable.
        // Setting all four insets of layer 0 to zero makes that layer fill the whole bounds.
        LayerDrawable layerDrawable = (LayerDrawable) targetView.getBackground();
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);

        searchEditText = findViewById(R.id.edit_search_city);
        clearView = findViewById(R.id.text_clear);
        backButton = findViewById(R.id.city_back_view);
    }


    public void addQueryTextWatcher(TextWatcher watcher) {
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(watcher);
        }
    }

    public void setCancelClickListener(OnClickListener clickListener) {
        if (clearView != null) {
            clearView.setOnClickListener(clickListener);
        }
    }

    public void setBackClickListener(OnClickListener clickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
    }

    public String getQueryMessage() {
        if (searchEditText != null) {
            return searchEditText.getText().toString();
        }
        return null;
    }


}
