/*
 * Two ContentAndColor lines, top and bottom, each with its own colours and marked parts.
 */
package com.sdk.poibase.model.dropoff;

import com.sdk.poibase.model.ContentAndColor;

import java.io.Serializable;

/**
 * The card text a drop-off point shows in the confirm page's bottom card.
 */
public class DropOffCardInfo implements Serializable {
    public ContentAndColor cardTop;
    public ContentAndColor cardBottom;
}
