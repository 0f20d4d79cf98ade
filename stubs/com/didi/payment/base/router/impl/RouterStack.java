package com.didi.payment.base.router.impl;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/** Stand-in for the pay base library's page stack: the pages script pages opened, newest on top. */
public class RouterStack {
    private static final Deque<RouterPage> PAGES = new ArrayDeque<>();

    public static synchronized void push(RouterPage page) {
        PAGES.push(page);
    }

    public static synchronized void pop(boolean animated) {
        RouterPage page = PAGES.poll();
        if (page != null) {
            page.close(animated);
        }
    }

    public static synchronized RouterPage popTop() {
        RouterPage page = PAGES.poll();
        if (page != null) {
            page.close(false);
        }
        return page;
    }

    public static synchronized RouterPage top() {
        return PAGES.peek();
    }

    public static synchronized boolean isEmpty() {
        return PAGES.isEmpty();
    }

    public static synchronized Iterator<RouterPage> iterator() {
        return PAGES.iterator();
    }
}
