/*
 * Response of an airport query: the inherited base result plus a list of RpcPoi entries.
 */
package com.sdk.poibase.model.station;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

/**
 * The airports (and their terminals as places) of an area.
 */
public class AirportList extends HttpResultBase {
    public ArrayList<RpcPoi> result;
}
