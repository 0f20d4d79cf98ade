package com.sdk.poibase.model.startpoint;

import com.sdk.poibase.model.dropoff.DropOffCardInfo;

/**
 * The card text a pickup point shows in the confirm page's bottom card, the same parts as a
 * drop-off point's card.
 */
public class StartBottomCardInfo extends DropOffCardInfo {
}
