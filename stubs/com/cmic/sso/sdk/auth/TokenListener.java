// Stand-in for China Mobile's gateway-auth SDK (com.cmic.sso.sdk, not served; it talks to the carrier's gateway over the cellular network): the answer listener.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
