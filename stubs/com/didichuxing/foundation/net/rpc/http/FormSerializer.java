// Stand-in for the not-served RPC framework (com.didichuxing.foundation.net.rpc.http): names the
// form-encoded body serializer in @Serialization.
package com.didichuxing.foundation.net.rpc.http;

public class FormSerializer {
}
