/*
 * The icon is a string, and each line is a ContentAndColor that brings its own colours.
 */
package com.sdk.poibase.model.dropoff;

import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

/**
 * The bubble a drop-off point shows over the map pin: an icon and a top and bottom line.
 */
public class DropOffBubbleInfo implements Serializable {
    public String bubbleIcon;
    public ContentAndColor bubbleTop;
    public ContentAndColor bubbleBottom;
}
