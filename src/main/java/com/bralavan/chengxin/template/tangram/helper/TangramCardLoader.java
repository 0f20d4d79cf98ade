/*
 * Prepares a home list for Tangram cards. attach initializes Tangram once per process, with an
 * image setter that loads every card image through CxLogger's Glide tool. It then takes a Glide
 * RequestManager for the activity and pauses its requests while the list flings. release removes
 * the scroll listener and drops both references, so attach must come first for the pausing to
 * happen.
 */
package com.bralavan.chengxin.template.tangram.helper;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.util.IInnerImageSetter;

/**
 * 首页卡片的加载准备：Tangram 初始化（卡片图片经由 CxLogger 的图片工具加载），
 * 列表快速滑动时暂停图片请求，停下后恢复
 */
public class TangramCardLoader {

    private RecyclerView recyclerView;

    private RequestManager requestManager;

    /**
     * Requests pause only while SETTLING, when a fling coasts on its own. Dragging or idle resumes
     * them, so touching the list after a fling starts loading again.
     */
    private final RecyclerView.OnScrollListener imageScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            // After release, the listener does nothing even if a scroll event is still delivered.
            if (requestManager == null) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                requestManager.pauseRequests();
            } else {
                requestManager.resumeRequests();
            }
        }
    };

    public void attach(Activity activity, RecyclerView recyclerView) {
        // Init is skipped when Tangram is already initialized, so the image setter from the first
        // attach stays for the whole process.
        if (!TangramBuilder.isInitialized()) {
            TangramBuilder.init(activity.getApplicationContext(), new IInnerImageSetter() {
                @Override
                public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, String url) {
                    // A null url leaves the view untouched, keeping whatever image it already
                    // holds.
                    if (url != null) {
                        CxLogger.getGlideTool().load(url, view);
                    }
                }
            }, ImageView.class);
        }
        this.recyclerView = recyclerView;
        requestManager = Glide.with(activity);
        recyclerView.addOnScrollListener(imageScrollListener);
    }

    public void release() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(imageScrollListener);
            recyclerView = null;
        }
        requestManager = null;
    }
}
