// Stand-in for the not-served RPC framework's Gson serializer (com.didichuxing.foundation.gson),
// second name: the request body as JSON.
package com.didichuxing.foundation.gson;

public class b_2 extends b {
}
