/*
 * Fragment that stands for one page in the navigator's stack. attach supplies the mina, navigator
 * and page path, and view creation builds the DMPage and loads its bundle file. attach must be
 * called before the fragment is added, because view creation reads all three values.
 */
package com.didi.dimina.container.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.monitor.Navigator;

/**
 * One page of a mina shown by its navigator in the host's container: the page's web view loads
 * the page file of the mina's bundle.
 */
public class DMPageFragment extends Fragment implements PageHolder {

    private DMMina mina;
    private Navigator navigator;
    private String pagePath;
    private DMPage page;

    public void attach(DMMina mina, Navigator navigator, String pagePath) {
        this.mina = mina;
        this.navigator = navigator;
        this.pagePath = pagePath;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        page = new DMPage(inflater.getContext(), mina, navigator, this);
        // The page file is PATH.html; a query the path carries stays on the URL.
        int query = pagePath.indexOf('?') < 0 ? pagePath.length() : pagePath.indexOf('?');
        page.getWebViewContainer().loadUrl("difile://app/" + pagePath.substring(0, query) + ".html" + pagePath.substring(query));
        return page;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page shown since launch is the mina's first page; later ones are plain shows.
        mina.pageTimer.onPageVisible(page);
        mina.pageTimer.markPageShow();
    }

    public String getPagePath() {
        return pagePath;
    }

    /**
     * Null until the view is created, so PageHolder.getWebView gives null before then.
     */
    @Override
    public DMPage getPage() {
        return page;
    }
}
