// Stand-in for the not-served HTTP RPC framework's form serializer
// (com.didichuxing.foundation.net.rpc.http): the request body as an url-encoded form.
package com.didichuxing.foundation.net.rpc.http;

public class b_2 {
}
