// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the script "View" component, a container.
package com.didi.hummer.component.view;

import android.content.Context;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.a.RenderComponent;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.style.HummerLayout;

import java.util.ArrayList;
import java.util.List;

public class View extends HMBase<HummerLayout> {
    protected final List<RenderComponent> children = new ArrayList<>();
    protected String shadow;

    public View(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    protected HummerLayout createViewInstance(Context context) {
        return new HummerLayout(context);
    }

    public void appendChild(RenderComponent child) {
        children.add(child);
        mTargetView.addView(child.mTargetView);
    }

    public void removeChild(RenderComponent child) {
        children.remove(child);
        mTargetView.removeView(child.mTargetView);
    }

    public void insertBefore(RenderComponent child, RenderComponent existing) {
        int index = Math.max(0, children.indexOf(existing));
        children.add(index, child);
        mTargetView.addView(child.mTargetView, index);
    }

    public void replaceChild(RenderComponent child, RenderComponent old) {
        int index = children.indexOf(old);
        removeChild(old);
        children.add(Math.max(0, index), child);
        mTargetView.addView(child.mTargetView, Math.max(0, index));
    }

    public void removeAll() {
        children.clear();
        mTargetView.removeAllViews();
    }

    public HMBase getElementById(String id) {
        for (RenderComponent child : children) {
            if (child instanceof HMBase && child.mTargetView != null
                    && id.equals(child.mTargetView.getTag())) {
                return (HMBase) child;
            }
        }
        return null;
    }

    public void layout() {
        mTargetView.requestLayout();
    }

    public void empty() {
        removeAll();
    }

    public void setShadow(String shadow) {
        this.shadow = shadow;
    }
}
