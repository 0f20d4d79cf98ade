/*
 * Keeps one mina's page stack as a list of page holders whose last entry is the current page. push
 * records a plain page and counts pushes of a page the stack already holds. openPage creates a
 * page fragment, puts it on the stack and shows it in the container at once, and navigateBack pops
 * the top pages and removes their fragments. Only a navigator built with a fragment manager can
 * open or show pages.
 */
package com.didi.dimina.container.monitor;

import androidx.fragment.app.FragmentManager;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMPageFragment;
import com.didi.dimina.container.page.PageHolder;
import com.didi.dimina.container.util.DiminaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of one mina; the last page pushed is the current one. A navigator made with a
 * fragment manager and a container id shows its pages as fragments in that container.
 */
public class Navigator {

    public DMMina mina;
    private final List<PageHolder> pageHolders = new ArrayList<>();
    /**
     * Grows by one for every holder already in the stack that holds the same page object when that
     * page is pushed again: pushing one page three times adds 0, then 1, then 2, for a total of 3.
     */
    public int duplicateCount;
    /** The id of this page stack within its mina. */
    public int stackId;

    private final FragmentManager fragmentManager;
    private final int containerId;

    public Navigator(DMMina mina) {
        this.mina = mina;
        this.fragmentManager = null;
        this.containerId = 0;
    }

    public Navigator(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public PageHolder push(DMPage page) {
        // Pages match by identity, not by equals.
        for (PageHolder holder : pageHolders) {
            if (holder.getPage() == page) {
                duplicateCount++;
            }
        }
        PageHolder holder = PageHolder.of(page);
        pageHolders.add(holder);
        return holder;
    }

    /**
     * Opens a page of the mina in the container, as a new fragment on top of the others; a
     * navigator without a container has nowhere to show it (null).
     */
    public PageHolder openPage(String pagePath) {
        if (fragmentManager == null) {
            return null;
        }
        DMPageFragment fragment = new DMPageFragment();
        fragment.attach(mina, this, pagePath);
        // The fragment goes on the stack before commitNow runs its view creation, so DMPage finds
        // it there, and the first page of a stack sees index 0.
        pageHolders.add(fragment);
        fragmentManager.beginTransaction().add(containerId, fragment).commitNow();
        return fragment;
    }

    /**
     * Closes the top delta pages (at least one, never more than the stack holds); from and to
     * name the pages the user leaves and returns to. False when there was no page to close.
     */
    public boolean navigateBack(int delta, int from, int to) {
        // Delta is clamped to the range 1 to the stack size: a delta of 0 or less closes one page,
        // a delta of 5 with 3 pages closes 3, and an empty stack gives 0 and returns false.
        int count = Math.min(Math.max(delta, 1), pageHolders.size());
        for (int i = 0; i < count; i++) {
            PageHolder holder = pop();
            // Plain pushed pages have no fragment to remove. State loss is allowed so the removal
            // still runs after the host has saved its state.
            if (holder instanceof DMPageFragment && fragmentManager != null) {
                fragmentManager.beginTransaction().remove((DMPageFragment) holder).commitNowAllowingStateLoss();
            }
        }
        // From and to are used only in this log line.
        DiminaLog.logInfo("navigateBack " + count + " page(s), " + from + " -> " + to);
        return count > 0;
    }

    public PageHolder pop() {
        return pageHolders.isEmpty() ? null : pageHolders.remove(pageHolders.size() - 1);
    }

    public PageHolder getCurrentPageHolder() {
        return pageHolders.isEmpty() ? null : pageHolders.get(pageHolders.size() - 1);
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the stack.
     */
    public List<PageHolder> getPageHolders() {
        return pageHolders;
    }

    /**
     * Only logs the values it is passed and reads nothing from the navigator.
     */
    public void reportPageCount(int minaId, int duplicateCount, int pageCount) {
        DiminaLog.logInfo("mina " + minaId + " pages=" + pageCount + " duplicates=" + duplicateCount);
    }
}
