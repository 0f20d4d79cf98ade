// Stand-in for the not-served RPC framework (com.didichuxing.foundation.gson): names the JSON body
// serializer in @Serialization; the request body as JSON.
package com.didichuxing.foundation.gson;

public class GsonSerializer<T> {

    public String serialize(Object body) {
        return GsonDeserializer.GSON.toJson(body);
    }
}
