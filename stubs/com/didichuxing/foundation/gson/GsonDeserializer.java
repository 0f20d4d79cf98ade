// Stand-in for the not-served RPC framework (com.didichuxing.foundation.gson): names the JSON
// response deserializer in @Deserialization, and hands on to Gson.
package com.didichuxing.foundation.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonDeserializer<T> {

    static final Gson GSON = new Gson();

    public <R> R deserialize(String body, Type type) {
        return GSON.fromJson(body, type);
    }
}
