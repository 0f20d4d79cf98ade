/*
 * Keeps one boolean flag that starts false; each setFeed call overwrites it.
 */
package com.bralavan.chengxin.component.seckill.delegate;

/**
 * Holds whether the seckill block sits in the feed; SecondKillView hands its flag on to it.
 */
public class FeedDelegate {
    private boolean feed;

    public void setFeed(boolean feed) {
        this.feed = feed;
    }
}
