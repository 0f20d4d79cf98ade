/*
 * Base for native views embedded in a page. bindView records the view id and owning page, then
 * asks the subclass for its View; subclasses also supply update and destroy.
 */
package com.didi.dimina.container.ui.embed;

import android.content.Context;
import android.view.View;

import com.didi.dimina.container.page.DMPage;

import java.util.Map;

public abstract class BaseEmbedView {

    public DMPage page;

    protected String viewId;

    public View view;

    /**
     * The id and page are stored before createView runs, so subclass createView code can already
     * use page and viewId; page must be non-null because its context is read here.
     */
    public View bindView(String viewId, DMPage page, Map<String, Object> params) {
        this.viewId = viewId;
        this.page = page;
        view = createView(this.page.getContext(), params);
        return view;
    }

    public abstract View createView(Context context, Map<String, Object> params);

    public abstract void update(Map<String, Object> params);

    public abstract void destroy();

}
