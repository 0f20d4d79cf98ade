/*
 * Serializable holder that carries the chosen way point pairs back in an intent.
 */
package com.sdk.address.waypoint.enetity;

import com.sdk.poibase.WayPointDataPair;

import java.io.Serializable;
import java.util.ArrayList;

public class WayPointResult implements Serializable{
    public ArrayList<WayPointDataPair> results;
}
