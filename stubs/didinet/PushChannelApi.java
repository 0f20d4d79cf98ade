package didinet;

/**
 * Stand-in for the network library's push-channel hook (didinet; not served): what the library
 * asks of a long connection it may send its requests over.
 */
public interface PushChannelApi {
    boolean isPushReady();

    boolean isPushAvailable();

    LocalIPStack getLocalIPStack();

    int sendRequest(int msgType, byte[] data, int sequence, byte[] header, boolean needRsp);

    void registerCallback(Callback callback);

    ChannelInfo getChannelInfo();

    interface Callback {
        void onMessage(int msgType, int pushMessageType, byte[] payload, diditransreq.pb.PushMsg msg);
    }

    class ChannelInfo {
        public String localIpv4;
        public String localIpv6;
        public String host;
        public String address;
        public int multiAddress;
        public int timeout;
    }
}
