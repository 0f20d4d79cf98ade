/*
 * A search header that switches between two modes: an address-search mode, where the address field
 * shows beside an optional city selector, and a city-search mode, where the selector is hidden and
 * a city field is shown. Tapping the city selector enters city mode and then calls the caller's
 * city click listener. When the address field gains focus, the header returns to address mode.
 * Each switch calls the ChangeModeListener, if one is set. The remaining methods pass hints, text,
 * watchers, listeners and keyboard requests on to the inflated child views.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didichuxing.omega.sdk.common.safe.SafeEditTextHelper;
import com.sdk.address.R;

public class AddressHeaderView extends RelativeLayout {

    private ViewGroup searchCityLayout;
    private ViewGroup searchAddressLayout;
    private ViewGroup selectCityLayout;
    private TextView selectCityText;
    private ImageView selectCityImage;
    private EditText searchCityEditText;
    public EditTextErasable searchAddressEditText;
    private TextView cancelText;
    private ChangeModeListener changeModeListener;
    public OnClickListener cityClickListener;
    /**
     * Holds the caller's requested selector visibility, and defaults to true. showSearchCityMode
     * hides the selector without touching this flag, so showSearchAddressMode can restore it
     * afterwards.
     */
    private boolean selectCityVisible = true;

    public AddressHeaderView(Context context) {
        this(context, null);
    }

    public AddressHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below resolve against that layout. A child of a different type makes
        // its cast throw ClassCastException.
        LayoutInflater.from(getContext()).inflate(R.layout.poi_one_address_view_address_header, this);
        searchCityLayout = (ViewGroup) findViewById(R.id.layout_search_city);
        searchAddressLayout = (ViewGroup) findViewById(R.id.layout_search_address);

        selectCityLayout = (ViewGroup) findViewById(R.id.layout_select_city);
        // Java runs field initializers after super() returns and before the rest of the
        // constructor body, so selectCityClickListener is already assigned here.
        selectCityLayout.setOnClickListener(selectCityClickListener);
        selectCityText = (TextView) findViewById(R.id.text_select_city);
        selectCityImage = (ImageView) findViewById(R.id.image_select_city);

        searchCityEditText = (EditText) findViewById(R.id.edit_search_city);
        searchAddressEditText = (EditTextErasable) findViewById(R.id.edit_search_address);
        // The focus listener is assigned for the same reason as above. Giving focus to this field
        // is what switches the header back to address mode.
        searchAddressEditText.setOnFocusChangeListener(searchAddressFocusListener);

        SafeEditTextHelper.apply(searchAddressEditText);
        cancelText = (TextView) findViewById(R.id.text_clear);
    }

    /**
     * Passing false does nothing, so focus is never cleared here. If the field was not already
     * focused, requestFocus triggers the focus listener and therefore showSearchAddressMode. The
     * keyboard request is posted on this view's queue 100 ms later, so it runs after the focus
     * request.
     */
    public void setSearchAddressFocused(boolean focused) {
        if (focused) {
            searchAddressEditText.setFocusable(true);
            searchAddressEditText.setFocusableInTouchMode(true);
            searchAddressEditText.requestFocus();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchAddressEditText, 0);
                }
            }, 100);
        }
    }

    public void setSearchAddressEditHint(String hintInfo) {
        if (searchAddressEditText != null) {
            searchAddressEditText.setHint(hintInfo);
        }
    }

    public void setCity(String cityName) {
        if (selectCityText != null) {
            selectCityText.setText(cityName);
        }
    }

    /**
     * Disabling greys the label and removes the arrow image from layout. A disabled layout no
     * longer delivers taps to selectCityClickListener, so the header stays in address mode.
     */
    public void setSelectCityEnable(boolean enable) {
        if (selectCityLayout != null) {
            selectCityLayout.setEnabled(enable);
        }
        if (selectCityText != null) {
            selectCityText.setEnabled(enable);
        }
        if (selectCityImage != null) {
            selectCityImage.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Watchers accumulate, so each call adds one more watcher instead of replacing the previous
     * one.
     */
    public void addSearchCityTextWatcher(TextWatcher textWatcher) {
        if (searchCityEditText != null) {
            searchCityEditText.addTextChangedListener(textWatcher);
        }
    }

    public void addSearchAddressTextWatcher(TextWatcher textWatcher) {
        if (searchAddressEditText != null) {
            searchAddressEditText.addTextChangedListener(textWatcher);
        }
    }

    public void setCancelClickListener(OnClickListener onClickListener) {
        if (cancelText != null) {
            cancelText.setOnClickListener(onClickListener);
        }
    }

    public void setSelectCityVisible(boolean visible) {
        selectCityVisible = visible;
        if (selectCityLayout != null) {
            selectCityLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showSearchAddressMode() {
        // Reapplies the stored flag, which undoes the hiding done by showSearchCityMode.
        setSelectCityVisible(selectCityVisible);
        if (searchCityEditText != null) {
            searchCityEditText.setVisibility(View.GONE);
        }
        if (searchAddressEditText != null) {
            searchAddressEditText.setVisibility(View.VISIBLE);
        }

        if (changeModeListener != null) {
            changeModeListener.onSearchAddressShown();
        }
    }

    public void showSearchCityMode() {
        if (selectCityLayout != null) {
            selectCityLayout.setVisibility(View.GONE);
        }
        if (searchCityEditText != null) {
            searchCityEditText.setVisibility(View.VISIBLE);

            // The cast is to RelativeLayout.LayoutParams, so it works only while the city field's
            // parent is a RelativeLayout.
            LayoutParams layoutParams = (LayoutParams) searchCityEditText.getLayoutParams();
            // Both widths are non-zero only after layout has run. Example: widths of 300 and 500
            // with 16 px padding on each side give 800 / 2 - 32 = 368.
            int lineWidth = (searchCityLayout.getWidth() + searchAddressLayout.getWidth()) / 2
                    - searchCityLayout.getPaddingLeft() - searchCityLayout.getPaddingRight();
            layoutParams.width = lineWidth;
            searchCityEditText.setLayoutParams(layoutParams);
            // 获取焦点
            searchCityEditText.requestFocus();
        }

        if (changeModeListener != null) {
            changeModeListener.onSearchCityShown();
        }
    }

    public void setSearchAddressEditClearListener(EditTextErasable.ClearListener tll) {
        if (searchAddressEditText != null) {
            searchAddressEditText.setClearListener(tll);
        }
    }

    public void setChangeModeListener(ChangeModeListener changeModeListener) {
        this.changeModeListener = changeModeListener;
    }

    /**
     * No null check is made on the field. An empty string is returned only when getText() yields
     * null.
     */
    public String getSearchCityEditText() {
        return searchCityEditText.getText() != null ? searchCityEditText.getText().toString() : "";
    }

    public String getSearchAddressEditText() {
        return searchAddressEditText.getText() != null ? searchAddressEditText.getText().toString() : "";
    }

    /**
     * setText fires every registered text watcher before the caret is moved.
     */
    public void setSearchAddressEditText(String text) {
        searchAddressEditText.setText(text);
        Editable editable = searchAddressEditText.getText();
        if (editable != null) {
            // Places the caret after the last character, so the text "abc" puts the cursor at 3.
            Selection.setSelection(editable, editable.length());
        }
    }

    public void hideSearchAddressKeyboard() {
        if (searchAddressEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard by using the window token of the address field, not whichever
            // view currently holds focus.
            imm.hideSoftInputFromWindow(searchAddressEditText.getWindowToken(), 0); //隐藏键盘
        }
    }

    public void setOnSearchAddressEditActionListener(TextView.OnEditorActionListener listener) {
        if (searchAddressEditText != null) {
            searchAddressEditText.setOnEditorActionListener(listener);
        }
    }

    public void requestSearchAddressFocus() {
        if (searchAddressEditText != null) {
            searchAddressEditText.requestFocus();
        }
    }

    public void setCityClickListener(OnClickListener listener) {
        cityClickListener = listener;
    }

    /**
     * Switches to city mode before forwarding the tapped view. As a result, onSearchCityShown
     * fires before cityClickListener, and the caller's click handler sees the city field already
     * visible and focused.
     */
    private OnClickListener selectCityClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showSearchCityMode();
            if (cityClickListener != null) {
                cityClickListener.onClick(v);
            }
        }
    };

    public void clearSearchAddressText() {
        if (searchAddressEditText != null) {
            // Setting empty text still notifies every text watcher added to this field.
            searchAddressEditText.setText("");
        }
    }

    /**
     * Does nothing when the field is empty. Otherwise it selects the whole text, so the next
     * keystroke replaces it.
     */
    public void selectSearchAddressText() {
        if (searchAddressEditText != null && !TextUtils.isEmpty(searchAddressEditText.getText())) {
            searchAddressEditText.requestFocus();
            Selection.selectAll(searchAddressEditText.getText());
        }
    }

    private OnFocusChangeListener searchAddressFocusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus matters. Losing focus leaves the current mode as it is.
            if (hasFocus) {
                showSearchAddressMode();
            }
        }
    };

    /**
     * Each callback runs after the matching mode's views have been shown or hidden.
     */
    public interface ChangeModeListener {
        void onSearchAddressShown();

        void onSearchCityShown();
    }
}
