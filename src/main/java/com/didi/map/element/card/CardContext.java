/*
 * Mutable holder pairing an Android Context with a card's POI source.
 */
package com.didi.map.element.card;

import android.content.Context;

public class CardContext {
    public Context context;
    public CardPoiSource poiInfo;
}
