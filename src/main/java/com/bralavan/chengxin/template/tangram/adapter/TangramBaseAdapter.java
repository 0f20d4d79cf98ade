/*
 * A subclass of Tangram's POJO group adapter that adds no behaviour of its own, giving the home
 * list adapters a common base to extend.
 */
package com.bralavan.chengxin.template.tangram.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.tmall.wireless.tangram.MVHelper;
import com.tmall.wireless.tangram.dataparser.concrete.BaseCardBinderResolver;
import com.tmall.wireless.tangram.dataparser.concrete.BaseCellBinderResolver;
import com.tmall.wireless.tangram.dataparser.concrete.OpenPojoGroupBasicAdapter;
import com.tmall.wireless.vaf.framework.ViewManager;

/**
 * 首页模板列表的基础适配器：Tangram 的卡片/组件适配器，子类在其后追加自己的条目
 */
public class TangramBaseAdapter extends OpenPojoGroupBasicAdapter {

    /**
     * All six collaborators go to the superclass unchanged, so any setup they need happens before
     * construction.
     */
    public TangramBaseAdapter(@NonNull Context context, @NonNull VirtualLayoutManager layoutManager,
            @NonNull BaseCellBinderResolver cellBinderResolver,
            @NonNull BaseCardBinderResolver cardBinderResolver,
            @NonNull MVHelper mvHelper, @NonNull ViewManager viewManager) {
        super(context, layoutManager, cellBinderResolver, cardBinderResolver, mvHelper, viewManager);
    }
}
