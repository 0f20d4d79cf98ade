// Stand-in for the not-served RPC framework (com.didichuxing.foundation.gson): names the JSON body
// serializer in @Serialization.
package com.didichuxing.foundation.gson;

public class GsonSerializer<T> {
}
