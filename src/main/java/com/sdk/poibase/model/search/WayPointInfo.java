package com.sdk.poibase.model.search;

import java.io.Serializable;

/**
 * The way points a search result carries back; the search page sets none in this app.
 */
public class WayPointInfo implements Serializable {
}
