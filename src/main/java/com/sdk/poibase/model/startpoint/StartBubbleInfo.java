package com.sdk.poibase.model.startpoint;

import com.sdk.poibase.model.dropoff.DropOffBubbleInfo;

/**
 * The bubble a pickup point shows over the map pin: an icon and a top and bottom line, the same
 * parts as a drop-off point's bubble.
 */
public class StartBubbleInfo extends DropOffBubbleInfo {
}
