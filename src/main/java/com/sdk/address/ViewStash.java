/*
 * A process-wide singleton that holds views and panels for one owner at a time. An owner claims it
 * with bindIndex, then reads the top view, bottom view and both panels by passing the same index,
 * while any other index gets null. release with that index clears them and frees the stash.
 */
package com.sdk.address;

import android.view.View;

import com.sdk.poibase.PoiPresenter;

import java.lang.ref.WeakReference;

public class ViewStash {
    /**
     * Only the root view is held weakly, and it is read without the index check; release leaves it
     * in place.
     */
    public WeakReference<View> weakRootView;
    public View topView;
    public PoiPresenter poiPanel;
    public AddressCallback addressPanel;
    public View bottomView;

    /**
     * Index of the owner bound to this stash; only that owner can read or release it. -1 means unbound.
     */
    private int boundIndex = -1;

    private static final class SingletonHolder {
        public static final ViewStash INSTANCE = new ViewStash();
    }

    public static ViewStash getInstance() {
        return ViewStash.SingletonHolder.INSTANCE;
    }

    /**
     * The first caller wins. For example, bindIndex(3) followed by bindIndex(7) keeps 3 until
     * release(3).
     */
    public void bindIndex(int idx){
        if(boundIndex == -1){
            boundIndex = idx;
        }
    }
    public View getBottomView(int idx){
        if(boundIndex == idx)
            return bottomView;
        else
            return null;
    }
    public View getTopView(int idx){
        if(boundIndex == idx)
            return topView;
        else
            return null;
    }
    public PoiPresenter getPoiPanel(int idx){
        if(boundIndex == idx)
            return poiPanel;
        else
            return null;
    }
    public AddressCallback getAddressPanel(int idx){
        if(boundIndex == idx)
            return addressPanel;
        else
            return null;
    }

    /**
     * Only the bound index clears the four references and unbinds; any other index does nothing.
     */
    public void release(int idx){
        if(boundIndex == idx) {
            topView = null;
            poiPanel = null;
            addressPanel = null;
            bottomView = null;
            boundIndex = -1;
        }
    }

    public View getRootView(){
        if(weakRootView!=null){
            return weakRootView.get();
        }else
            return null;
    }
}
