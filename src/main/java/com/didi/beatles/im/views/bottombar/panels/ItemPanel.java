/*
 * Shows function items in a four-column grid whose adapter holds a primary list and a secondary
 * list. The adapter is created on the first setItems or appendItems call. Clicks are always
 * reported to the listener as user actions.
 */
package com.didi.beatles.im.views.bottombar.panels;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.beatles.im.access.model.FuncItem;
import com.didi.beatles.im.adapter.FuncItemAdapter;

import java.util.Collections;
import java.util.List;

public class ItemPanel extends BasePanel {
    public ItemListener listener;

    private RecyclerView itemRecycler;  // 单纯把 recycler_view 创建出来控制就是了。

    private FuncItemAdapter adapter;

    ItemPanel(View view) {
        super(view);
        initViews(view);
    }

    /**
     * Before any adapter exists, this returns the shared immutable empty list, so callers must not
     * add to it.
     */
    List<FuncItem> getItems() {
        return adapter == null ? Collections.<FuncItem>emptyList() : adapter.getAllItems();
    }

    private void initViews(View view) {
        itemRecycler = (RecyclerView)view; // 根视图本身就是 RecyclerView。
        // Change animations are turned off, so an item rebound after a data update is redrawn
        // without the default cross-fade.
        RecyclerView.ItemAnimator animator = itemRecycler.getItemAnimator(); // 控制动画。
        if (animator instanceof DefaultItemAnimator) {
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    void setItems(List<FuncItem> primaryItems) {
        if (adapter != null) {
            adapter.setPrimaryItems(primaryItems);
        } else { // 否则创建
            createAdapter(primaryItems);
        }
    }

    /**
     * Building the adapter with an empty primary list lets secondary items show before any primary
     * items arrive.
     */
    void appendItems(List<FuncItem> secondaryItems) {
        if (adapter == null) {
            createAdapter(Collections.<FuncItem>emptyList());
        }
        adapter.setSecondaryItems(secondaryItems);
    }

    /**
     * Ignored until an adapter exists.
     */
    void addItem(FuncItem item) {
        if (adapter != null) {
            adapter.addItem(item);
        }
    }

    private void createAdapter(List<FuncItem> items) {
        GridLayoutManager linearLayoutManager=new GridLayoutManager(context,4, RecyclerView.VERTICAL,false);
        itemRecycler.setLayoutManager(linearLayoutManager);

        adapter = new FuncItemAdapter(context, items, new FuncItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final FuncItem item) {
                if (listener != null) {
                    listener.onItemSelected(item, true);
                }
            }
        });
        itemRecycler.setAdapter(adapter);
    }

    interface ItemListener {
        void onItemSelected(FuncItem item, boolean userAction);
    }
}
