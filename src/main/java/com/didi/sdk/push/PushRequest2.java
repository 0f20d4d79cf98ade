/*
 * Request value object filled through a chained Builder. build() copies the builder's five fields
 * into a new PushRequest2, so later builder changes do not affect a built request.
 */
package com.didi.sdk.push;

public class PushRequest2 {

    public int msgType;
    public byte[] payload;
    public byte[] header;
    public boolean needRsp;
    public int seqId;

    /**
     * The payload and header arrays are assigned by reference, not copied. Fields that were never
     * set keep the Java defaults of 0, null and false.
     */
    public PushRequest2(Builder builder) {
        this.msgType  = builder.msgType;
        this.payload  = builder.payload;
        this.header   = builder.header;
        this.seqId    = builder.seqId;
        this.needRsp  = builder.needRsp;
    }

    /**
     * Every setter returns the builder itself, so calls can be chained in any order before
     * build().
     */
    public static final class Builder {

        public int msgType;
        public byte[] payload;
        public byte[] header;
        public int seqId;
        public boolean needRsp;

        public Builder setMsgType(int msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Builder setHeader(byte[] header) {
            this.header = header;
            return this;
        }

        public Builder setSeqId(int seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder setNeedRsp(boolean needRsp) {
            this.needRsp = needRsp;
            return this;
        }

        public PushRequest2 build() {
            return new PushRequest2(this);
        }
    }
}
