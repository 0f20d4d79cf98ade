// Stand-in for the not-served RPC framework's Gson holder (com.didichuxing.foundation.gson).
package com.didichuxing.foundation.gson;

import com.google.gson.Gson;

public class GsonAdapter {

    public final Gson gson = GsonDeserializer.GSON;
}
