/*
 * An empty-state panel with an error layout and title, an add button and a list of suggestion
 * items, forwarding their clicks to two listeners. emptyClickListener receives taps on the error
 * layout, when errorViewClickable allows, and on list items of type 2. emptyAddressListener
 * receives add-button taps and the address of list items of type 1 or 3. showError shows the
 * layout with a title and hides the list.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;

public class EmptyView<T> extends FrameLayout {
    private TextView addOneView;


    public interface EmptyAddressListener<T> {
        void onAddClick();

        void onAddressSelect(T address);
    }


    private TextView errorTitle;


    private View errorLayout;

    private ListView errorList;


    public OnClickListener emptyClickListener;

    /**
     * Raw type, so onAddressSelect receives items' addresses without a type check.
     */
    public EmptyAddressListener emptyAddressListener;

    public EmptyView(Context context) {
        this(context, null);
    }


    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_view_empty, this);
        errorLayout = findViewById(R.id.layout_error);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // When turned off through setEnsbleErrorViewClick, the layout still takes the
                // click but passes nothing on.
                if (emptyClickListener != null && errorViewClickable) {
                    emptyClickListener.onClick(v);
                }
            }
        });
        errorTitle = (TextView) findViewById(R.id.text_error_title);
        addOneView = (TextView) findViewById(R.id.text_add_one);
        addOneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the listener check, so it is recorded even with no
                // listener set.
                AddressTrack.trackAddAddressClick();
                if (emptyAddressListener != null) {
                    emptyAddressListener.onAddClick();
                }
            }
        });
        errorList = (ListView) findViewById(R.id.list_error);
        errorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Adapter items must be EmptyViewItem; any exception here, including a failed
                    // cast, is swallowed and the tap does nothing.
                    EmptyViewItem item = (EmptyViewItem) parent.getAdapter().getItem(position);
                    if (item != null) {
                        // Type 2 goes to the plain click listener with the row's view; types 1 and
                        // 3 both deliver the item's address; other values do nothing.
                        if (item.emptyViewType == 2) {
                            if (emptyClickListener != null) {
                                emptyClickListener.onClick(view);
                            }
                        } else if (item.emptyViewType == 1) {
                            if (emptyAddressListener != null) {
                                emptyAddressListener.onAddressSelect(item.address);
                            }
                        } else if (item.emptyViewType == 3) {
                            if (emptyAddressListener != null) {
                                emptyAddressListener.onAddressSelect(item.address);
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    public void setEmptyClickListener(OnClickListener listener) {
        emptyClickListener = listener;

    }

    public void setEmptyAddressListener(EmptyAddressListener listener) {
        emptyAddressListener = listener;
    }

    public void showError(CharSequence title) {
        errorLayout.setVisibility(VISIBLE);
        errorTitle.setText(title);
        errorList.setVisibility(GONE);
    }

    public void setAddAddressVisable(boolean isVisable) {
        if (addOneView != null) {
            addOneView.setVisibility(isVisable ? VISIBLE : GONE);
        }
    }

    /**
     * 错误布局点击是否生效
     */
    public boolean errorViewClickable = true;
    public void setEnsbleErrorViewClick(boolean enable) {
        errorViewClickable = enable;
    }
}
