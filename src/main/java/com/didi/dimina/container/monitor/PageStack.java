/*
 * Contract for a page navigation stack of PageHolder entries: push, redirect, replace, switch tab,
 * relaunch, pop and navigate back each return a boolean, and queries expose the top page, a page
 * by index, the full list and whether a pop fits a depth limit.
 */
package com.didi.dimina.container.monitor;

import com.didi.dimina.container.bean.NavigateConfig;
import com.didi.dimina.container.page.PageHolder;

import java.util.List;

// 定义导航栈处理器的接口
public interface PageStack extends Cloneable {

    boolean navigateBack(int pages, int isBackWithAnimation, int pageId);

    boolean isStackEmpty();

    PageHolder getTopPage();

    PageHolder getPageAt(int index);

    List<PageHolder> getPages();

    boolean pushPage(int netPageId, int isShowWithAnimation, NavigateConfig targetUrl);

    boolean redirectPage(int netPageId, int isShowWithAnimation, NavigateConfig targetUrl);

    boolean switchTab(int netPageId, int isShowWithAnimation, NavigateConfig targetUrl);

    boolean relaunchPage(int netPageId, int isShowWithAnimation, NavigateConfig targetUrl);

    boolean replacePage(int netPageId, int isShowWithAnimation, NavigateConfig targetUrl);

    boolean popPage(int isShowWithAnimation);

    boolean canPop(int maxDepth);
}
