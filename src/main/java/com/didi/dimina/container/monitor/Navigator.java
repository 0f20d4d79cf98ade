package com.didi.dimina.container.monitor;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.util.DiminaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of one mina; the last page pushed is the current one.
 */
public class Navigator {

    public final DMMina mina;
    private final List<PageHolder> pageHolders = new ArrayList<>();
    public int duplicateCount;
    /** The id of this page stack within its mina. */
    public int stackId;

    public Navigator(DMMina mina) {
        this.mina = mina;
    }

    public PageHolder push(DMPage page) {
        for (PageHolder holder : pageHolders) {
            if (holder.getPage() == page) {
                duplicateCount++;
            }
        }
        PageHolder holder = PageHolder.of(page);
        pageHolders.add(holder);
        return holder;
    }

    public PageHolder pop() {
        return pageHolders.isEmpty() ? null : pageHolders.remove(pageHolders.size() - 1);
    }

    public PageHolder getCurrentPageHolder() {
        return pageHolders.isEmpty() ? null : pageHolders.get(pageHolders.size() - 1);
    }

    public List<PageHolder> getPageHolders() {
        return pageHolders;
    }

    public void reportPageCount(int minaId, int duplicateCount, int pageCount) {
        DiminaLog.logInfo("mina " + minaId + " pages=" + pageCount + " duplicates=" + duplicateCount);
    }
}
