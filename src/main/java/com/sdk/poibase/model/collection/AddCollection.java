/*
 * Adds only errmsg to the error number, so errno alone tells success.
 */
package com.sdk.poibase.model.collection;

import com.sdk.poibase.model.HttpResultBase;

/**
 * The answer to adding a place to the favourites.
 */
public class AddCollection extends HttpResultBase {
    public String errmsg;
}
