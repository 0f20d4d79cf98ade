// Stand-in for the not-served RPC framework (com.didichuxing.foundation.gson): names the JSON
// response deserializer in @Deserialization.
package com.didichuxing.foundation.gson;

public class GsonDeserializer<T> {
}
