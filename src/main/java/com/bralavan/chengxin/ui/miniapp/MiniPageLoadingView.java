/*
 * Loading view for a mini-program page: it passes the mini-program and page to the container's
 * base loading view, then fills itself with the layout_mini_page_loading layout.
 */
package com.bralavan.chengxin.ui.miniapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.loadpage.DMBaseLoadingView;
import com.bralavan.chengxin.R;

@SuppressLint("ViewConstructor")
public class MiniPageLoadingView extends DMBaseLoadingView {
    public MiniPageLoadingView(Context context, DMMina mMina, DMPage mPage) {
        super(context, mMina, mPage);
        init();
    }

    private void init() {
        // Passing true attaches the inflated layout to this view as its child content.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mini_page_loading, this, true);
    }
}
