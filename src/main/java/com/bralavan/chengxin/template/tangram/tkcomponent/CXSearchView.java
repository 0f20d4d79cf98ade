/*
 * A Tangram cell view holding a search bar that forwards each submitted keyword to a SearchService
 * obtained through ServiceLoader. The constructor does all the setup: it loads the service,
 * inflates home_search_view into this layout and wires the bar's event listener. The lifecycle
 * callbacks are empty, so cell data never changes this view.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didichuxing.foundation.spi.ServiceLoader;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.bralavan.chengxin.template.R;
import com.bralavan.chengxin.template.service.SearchService;
import com.bralavan.chengxin.view.CxSearchBar;

/**
 * @description 搜索栏
 */
public class CXSearchView extends LinearLayout implements ITangramViewLifeCycle {

    CxSearchBar searchBar;
    SearchService searchService;

    public CXSearchView(Context context) {
        super(context);
        // The service is looked up once per view; onSearchSubmit checks it for null before each
        // use.
        searchService = ((SearchService) ServiceLoader.load(SearchService.class).get());
        // Passing this as the root attaches the layout and returns this view, so the lookup below
        // searches this view's own children.
        ViewGroup rootView = (ViewGroup) inflate(getContext(), R.layout.home_search_view, this);
        searchBar = rootView.findViewById(R.id.search_layout);
        // Each submit event from the bar arrives at onSearchSubmit with the entered key.
        searchBar.setEventListener(this::onSearchSubmit);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {

    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

    private void onSearchSubmit(String key) {
        if (searchService != null) {
            // The search bar itself is handed over together with the key.
            searchService.onSearch(searchBar, key);
        }
    }

}
