/*
 * Abstract component view that inflates one fixed layout and keeps a feed flag for its subclasses.
 * setFeed records the flag and passes it on to the feed delegate when one is attached.
 */
package com.bralavan.chengxin.component.seckill;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavan.chengxin.component.base.BaseCompView;
import com.bralavan.chengxin.component.seckill.delegate.FeedDelegate;
import com.bralavan.chengxin.widget.R;

public abstract class SecondKillView extends BaseCompView<Object> {
    protected boolean feed;
    private FeedDelegate feedDelegate;
    private long[] timestamps = new long[10];
    public SecondKillView(Context context) {
        super(context);
    }

    public SecondKillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondKillView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_second_kill_holder;
    }

    public void setFeed(boolean feed){
        this.feed = feed;
        // The null check lets setFeed run before any delegate exists; the flag is still stored, so
        // subclasses see the latest value either way.
        if(null != feedDelegate){
            feedDelegate.setFeed(feed);
        }
    }


}
