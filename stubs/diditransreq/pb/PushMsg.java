package diditransreq.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * Stand-in for the network library's generated protobuf message (diditransreq; not served): a
 * push message handed back to it from the long connection (Wire 1.x message).
 */
public final class PushMsg extends Message {
    public static final Integer DEFAULT_TYPE = 0;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString payload;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String msg_id;

    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public final Long activity_id;

    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public final Long p_id;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer product;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String task_id;

    @ProtoField(tag = 8, type = Message.Datatype.BOOL)
    public final Boolean need_rsp;

    /**
     * Unlike a Wire 1.x generated message, this class overrides neither equals nor hashCode, so
     * two PushMsg built from the same fields are not equal here.
     */
    private PushMsg(Builder builder) {
        type = builder.type;
        payload = builder.payload;
        msg_id = builder.msg_id;
        activity_id = builder.activity_id;
        p_id = builder.p_id;
        product = builder.product;
        task_id = builder.task_id;
        need_rsp = builder.need_rsp;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PushMsg> {
        public Integer type;
        public ByteString payload;
        public String msg_id;
        public Long activity_id;
        public Long p_id;
        public Integer product;
        public String task_id;
        public Boolean need_rsp;

        /**
         * Only the empty builder: the copy constructor Builder(PushMsg) that Wire 1.x generates is
         * not here.
         */
        public Builder() {
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        public Builder msg_id(String msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public Builder activity_id(Long activity_id) {
            this.activity_id = activity_id;
            return this;
        }

        public Builder p_id(Long p_id) {
            this.p_id = p_id;
            return this;
        }

        public Builder product(Integer product) {
            this.product = product;
            return this;
        }

        public Builder task_id(String task_id) {
            this.task_id = task_id;
            return this;
        }

        public Builder need_rsp(Boolean need_rsp) {
            this.need_rsp = need_rsp;
            return this;
        }

        @Override
        public PushMsg build() {
            return new PushMsg(this);
        }
    }
}
