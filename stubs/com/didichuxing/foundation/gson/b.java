// Stand-in for the not-served RPC framework's Gson serializer (com.didichuxing.foundation.gson):
// the request body as JSON.
package com.didichuxing.foundation.gson;

public class b {

    public String a(Object body) {
        return a_2.GSON.toJson(body);
    }
}
