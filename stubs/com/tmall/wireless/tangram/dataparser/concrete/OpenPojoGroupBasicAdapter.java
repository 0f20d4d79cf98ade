package com.tmall.wireless.tangram.dataparser.concrete;

import android.content.Context;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.tmall.wireless.tangram.MVHelper;
import com.tmall.wireless.vaf.framework.ViewManager;

/**
 * Not a stand-in: opens the package-private constructor of the served Tangram 3.3.6
 * PojoGroupBasicAdapter, so the app's own TangramBaseAdapter (built in the original against a
 * Tangram build where it was reachable) can extend it. Adds nothing else.
 */
public class OpenPojoGroupBasicAdapter extends PojoGroupBasicAdapter {

    public OpenPojoGroupBasicAdapter(Context context, VirtualLayoutManager layoutManager,
            BaseCellBinderResolver cellBinderResolver, BaseCardBinderResolver cardBinderResolver,
            MVHelper mvHelper, ViewManager viewManager) {
        super(context, layoutManager, cellBinderResolver, cardBinderResolver, mvHelper, viewManager);
    }
}
