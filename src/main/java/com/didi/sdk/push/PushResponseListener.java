/*
 * Result callback carrying a status code, the matching request's sequence id and the response
 * bytes.
 */
package com.didi.sdk.push;

public interface PushResponseListener {

    void onResponse(PushResponse response);

    class PushResponse {
        public int     code;
        public int     seqId;
        public byte[]  data;

        public PushResponse(int code, int seqId, byte[] data) {
            this.code  = code;
            this.seqId = seqId;
            this.data  = data;
        }
    }
}
