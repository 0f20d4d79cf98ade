/*
 * Carries one suggestion answer: the inherited error number with errmsg, the search id, and the
 * country fields that setCountryInfo can copy onto the places. It also holds the place lists, the
 * saved home and company, tips and a provider logo. getTrackParameter turns the answer into the
 * small record that a tap reports.
 */
package com.sdk.poibase.model.recsug;

import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The suggestion server's answer (recommended and suggested places) that an address page can be
 * opened with: recommendations in rec_poi_list, text-search hits in result, the saved home and
 * company places, and the search id that marks the places of this answer.
 */
public class RpcRecSug extends HttpResultBase {
    public String errmsg;
    public String search_id;
    public int countryId;
    public String countryCode;
    public ArrayList<RpcPoi> rec_poi_list;
    public ArrayList<RpcPoi> result;
    public ArrayList<RpcPoi> common_poi;
    public RpcPoi home_poi;
    public RpcPoi company_poi;
    public TipsInfo tips_info;
    public String data_provider_logo;

    /**
     * What a tap on one of this answer's places reports: that it came from the suggestion server,
     * under this answer's search id.
     */
    public RecSugType getTrackParameter() {
        // Builds a new record on each call. fromRecSug is always true here, and searchId is null
        // if the answer had none.
        RecSugType type = new RecSugType();
        type.fromRecSug = true;
        type.searchId = search_id;
        return type;
    }

    public static class RecSugType implements Serializable {
        public boolean fromRecSug;
        public String searchId;
    }
}
