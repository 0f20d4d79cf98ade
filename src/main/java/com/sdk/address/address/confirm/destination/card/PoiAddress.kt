/*
 * Pairs a POI with whether it is the currently selected entry.
 */
package com.sdk.address.address.confirm.destination.card

import com.sdk.poibase.model.RpcPoi

data class PoiAddress(var rpcPoi: RpcPoi?, var isSelected: Boolean)
