// Stand-in for the not-served RPC framework's Gson deserializer (com.didichuxing.foundation.gson):
// hands on to Gson.
package com.didichuxing.foundation.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class a_2 {

    static final Gson GSON = new Gson();

    public <T> T a(String body, Type type) {
        return GSON.fromJson(body, type);
    }
}
