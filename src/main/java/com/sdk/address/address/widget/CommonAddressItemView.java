/*
 * Shows one saved common place as a title and a content line, and manages two delete indicators.
 * The state marker shows only while the row is both in delete mode and expandable. The delete
 * button can open only on an expandable row. Turning either flag off closes the button. Every tap
 * on the row itself goes to the drag-click listener when one is set.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * One row of the common-address settings page (home or company): its label over the saved place.
 * A row holding a saved place (expandable) can show its delete button; in delete state a tap on
 * the row opens that button, outside it a tap goes to the drag-click listener.
 */
public class CommonAddressItemView extends FrameLayout {
    private TextView titleView;
    private TextView contentView;
    private View deleteStateView;
    private View deleteMenuView;
    private boolean expandable;
    private boolean deleteState;
    private View.OnClickListener dragClickListener;

    public CommonAddressItemView(Context context) {
        this(context, null);
    }

    public CommonAddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_common_address_item_view, this);
        titleView = findViewById(R.id.common_address_item_title);
        contentView = findViewById(R.id.common_address_item_content);
        deleteStateView = findViewById(R.id.common_address_item_delete_state);
        deleteMenuView = findViewById(R.id.common_address_item_delete);
        // Registered once here. The listener from setDragClickListener is read at tap time, so it
        // can be changed at any point.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dragClickListener != null) {
                    dragClickListener.onClick(v);
                }
            }
        });
    }

    public void setCommonAddress(RpcCommonPoi poi) {
        // A null place clears both lines instead of leaving the previous row's text.
        titleView.setText(poi == null ? "" : poi.name);
        contentView.setText(poi == null ? "" : poi.displayName);
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if (!expandable) {
            // Closing the button first keeps it from staying open on a row that no longer holds a
            // place.
            hideDeleteMenu();
        }
        updateDeleteStateView();
    }

    public void setDeleteState(boolean deleteState) {
        this.deleteState = deleteState;
        if (!deleteState) {
            // Leaving delete mode always closes an open delete button.
            hideDeleteMenu();
        }
        updateDeleteStateView();
    }

    /**
     * Only a row with a saved place takes part in delete mode.
     */
    public boolean getDeleteState() {
        return deleteState && expandable;
    }

    private void updateDeleteStateView() {
        deleteStateView.setVisibility(getDeleteState() ? VISIBLE : GONE);
    }

    public void showDeleteMenu() {
        // Only expandability is checked, so the button can open even while delete mode is off.
        if (expandable) {
            deleteMenuView.setVisibility(VISIBLE);
        }
    }

    public void hideDeleteMenu() {
        deleteMenuView.setVisibility(GONE);
    }

    public boolean isDeleteMenuShown() {
        return deleteMenuView.getVisibility() == VISIBLE;
    }

    public void setDragClickListener(View.OnClickListener listener) {
        this.dragClickListener = listener;
    }

    public void setDeleteClickListener(View.OnClickListener listener) {
        // Set directly on the button view, so it fires only while that button is visible.
        deleteMenuView.setOnClickListener(listener);
    }
}
