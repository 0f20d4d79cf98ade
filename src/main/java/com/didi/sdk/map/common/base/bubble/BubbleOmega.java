/*
 * Namespace for small value holders handed to a bubble; ExtOmegaParam holds only a page id.
 */
package com.didi.sdk.map.common.base.bubble;

/**
 * Tracking facts a page hands to the pin's bubble.
 */
public class BubbleOmega {

    /** The page the bubble is shown on. */
    public static class ExtOmegaParam {
        public String pageId;
    }
}
