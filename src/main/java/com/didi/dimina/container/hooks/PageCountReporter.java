/*
 * On initialize, reports the mina's page count to its Navigator, passing the navigator's
 * duplicateCount and the current page list size. Nothing is reported when either the navigator or
 * the page list is null.
 */
package com.didi.dimina.container.hooks;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.util.MinaPageUtil;

import java.util.List;

/**
 * Report page count
 * */
public class PageCountReporter implements MinaInitializer {

    @Override
    public void initialize(DMMina mina) {
        Navigator navigator = MinaPageUtil.getMinaContainer(mina);
        List<PageHolder> pageList = MinaPageUtil.getPageList(mina);
        if (navigator != null && pageList != null) {
            int reporterPageCount = pageList.size();
            int duplicateCount = navigator.duplicateCount;
            navigator.reportPageCount(mina.minaId, duplicateCount, reporterPageCount);
        }
    }
}
