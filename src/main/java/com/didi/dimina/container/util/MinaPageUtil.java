/*
 * Null-safe lookups of a DMMina's navigator, its current page holder, its current page and its
 * page list. Each method returns null as soon as the mina or its navigator is null, or, for
 * getCurrentPage, the current page holder, so a null result can mean any link in that chain was
 * missing.
 */
package com.didi.dimina.container.util;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.PageHolder;

import java.util.List;

public class MinaPageUtil {

    /**
     * Guards only the mina itself, so the navigator returned here may still be null.
     */
    public static Navigator getMinaContainer(DMMina mina) {
        if (mina == null) {
            return null;
        }
        return mina.navigator;
    }

    public static DMPage getCurrentPage(DMMina mina) {
        if (mina == null) {
            return null;
        }
        Navigator container = mina.navigator;
        if (container == null) {
            return null;
        }
        PageHolder pageHolder = container.getCurrentPageHolder();
        if (pageHolder == null) {
            return null;
        }
        return pageHolder.getPage();
    }

    public static PageHolder getCurrentPageHolder(DMMina mina) {
        if (mina == null) {
            return null;
        }
        Navigator container = mina.navigator;
        if (container == null) {
            return null;
        }
        return container.getCurrentPageHolder();
    }

    public static List<PageHolder> getPageList(DMMina mina) {
        if (mina == null) {
            return null;
        }
        Navigator container = mina.navigator;
        if (container == null) {
            return null;
        }
        return container.getPageHolders();
    }

}
