/*
 * Process-wide singleton. init stores the option, start builds the Push, the channel and the
 * address resolver from the selected push item, and stop drops the channel so that start can run
 * again. While the channel is up, this object is its callback. Connection results go to
 * ListenerRegistry and the tracking dispatcher; frames go to ResponseRouter for transport
 * responses and to MessageDispatcher for everything. Unsynchronized readers copy the channel into
 * a local first.
 */
package com.didi.sdk.push;

import android.content.pm.ApplicationInfo;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.UserAgent;

/**
 * The push SDK's entry: keeps the connection option, opens the long connection through the channel
 * that fits the configured push item, and hands what arrives to the typed message dispatcher, the
 * result listeners and the response router.
 */
public class PushManager implements PushCallback {

    private static final PushManager INSTANCE = new PushManager();

    /**
     * Set by init; while it is null, start does nothing.
     */
    private PushConfig config;
    /**
     * Non-null only between start and stop. Its presence is what keeps a second start from
     * running.
     */
    private PushClient channel;
    /**
     * Created by start and never cleared by stop, so getLocalIpv4 and getLocalIpv6 keep answering
     * from the last one.
     */
    private Push push;
    /**
     * Built in start and used by onResolveHost and onResolvePort, which therefore rely on start
     * having run.
     */
    private PushAddressResolver resolver;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(PushConfig config) {
        // Only stores the option. A later init replaces it, and the new option takes effect at the
        // next start that follows a stop.
        this.config = config;
    }

    /**
     * Opens the connection once; without an option (init not called) nothing starts.
     */
    public synchronized void start() {
        if (config == null || channel != null) {
            return;
        }
        // select must run first, because the version and route type used below are read from the
        // item it picks.
        PushSelector selector = PushSelector.getInstance();
        selector.select(new PushConfigProvider().getConfigJson(), config.host);
        // The debuggable flag matters only for version 4, where it chooses the debug channel.
        boolean debuggable = (config.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        push = new Push(selector.getVersion());
        channel = createChannel(selector.getVersion(), debuggable, push);
        // The item's route type decides, through AddressSelectorFactory, which selector the
        // resolver uses.
        resolver = new PushAddressResolver(config.context, config.host, config.port, config.logger,
                AddressSelectorFactory.createSelector(selector.getRouteType()));

        // The callback is set before init and start2, so the first host lookup and connection
        // result already reach this object.
        channel.setCallback(this);
        channel.init(config.context);
        channel.onMessageAck(ConfigDefaults.create());
        // Session, content and url are sent empty, and a null host is sent as "".
        channel.onNotification(new PushRequest.Builder()
                .setToken(config.token)
                .setPlatform(1)
                .setVersion(selector.getVersion())
                .setDeviceId(config.deviceId)
                .setChannel(String.valueOf(config.channelType))
                .setUserAgent(new UserAgent.Builder().user_id(config.userId).token(config.token)
                        .app_id(config.appId).role(config.channelType).device_id(config.deviceId).build())
                .setSendTimeMillis(System.currentTimeMillis())
                .setSessionId("")
                .setContent("")
                .setUrl("")
                .setHost(config.host == null ? "" : config.host)
                .build());
        // start2 comes last, after the callback, init and both configuration calls are in place.
        channel.start2();
    }

    /**
     * The channel for a push item's version: 2 the default one, 3 the legacy layout, 4 the extended
     * layout (its debug form in a debuggable app).
     */
    static PushClient createChannel(int version, boolean debuggable, Push push) {
        // For example, version 4 in a debuggable app gives DebugPushChannel, and version 2 or 5
        // gives DefaultPushChannel.
        switch (version) {
            case 3:
                return new LegacyPushChannel(push);
            case 4:
                return debuggable ? new DebugPushChannel(push) : new ExtendedPushChannel(push);
            default:
                return new DefaultPushChannel(push);
        }
    }

    public synchronized void stop() {
        // Clearing the channel lets a later start build a fresh one. The stored option stays.
        if (channel != null) {
            channel.stop();
            channel = null;
        }
    }

    public void subscribe(MessageKeyProvider key, PushListener2 listener) {
        MessageDispatcher.getInstance().subscribe(key, listener);
    }

    public void unsubscribe(MessageKeyProvider key, PushListener2 listener) {
        MessageDispatcher.getInstance().unsubscribe(key, listener);
    }

    public void addPushListener(PushListener listener) {
        ListenerRegistry.getInstance().register(listener);
    }

    public void removePushListener(PushListener listener) {
        ListenerRegistry.getInstance().unregister(listener);
    }

    /** 0 when the request went out; -1 without a connection. */
    public int sendRequest(PushRequest2 request) {
        // The channel is read once into a local because stop may set it to null on another thread,
        // and this method holds no lock.
        PushClient client = channel;
        return client == null ? -1 : client.send(request, null);
    }

    /** Sends a request whose reply, matched by the sequence at the head of its header, reaches the listener. */
    public int sendRequest(PushRequest2 request, PushResponseListener listener) {
        PushClient client = channel;
        return client == null ? -1 : client.send(request, listener);
    }

    public boolean isAvailable() {
        PushClient client = channel;
        // False before start, after stop, and while the channel reports no connection.
        return client != null && client.isConnected();
    }

    /** 0 none, 1 IPv4, 2 IPv6, 3 both. */
    public int getIpStackMode() {
        PushClient client = channel;
        // Without a channel this returns 0, which means none.
        return client == null ? 0 : client.getChannelType();
    }

    public boolean isIpv6Enabled() {
        // True for mode 2 (IPv6 only) and mode 3 (both).
        return getIpStackMode() >= 2;
    }

    public String getLocalIpv4() {
        return push == null ? "" : push.localIp(false);
    }

    public String getLocalIpv6() {
        return push == null ? "" : push.localIp(true);
    }

    @Override
    public String onResolveHost() {
        // The chosen address is also recorded in PushSelector, so it can be read back later with
        // getAddress.
        String address = resolver.resolveHost();
        PushSelector.getInstance().setAddress(address);
        return address;
    }

    @Override
    public int onResolvePort() {
        return resolver.resolvePort();
    }

    @Override
    public void onConnection(int code, int retryCount) {
        PushLog.log("push-debug", "connection code=" + code + ",retry=" + retryCount);
        PushResult result = new PushResult();
        result.code = code;
        result.retryCount = retryCount;
        // Every code, whether success or failure, reaches all registered PushListeners, and a new
        // TrackConnectEvent is dispatched each time.
        ListenerRegistry.getInstance().dispatch(result);
        PushEventDispatcher.getInstance().dispatchConnectEvent(new com.didi.sdk.push.track.TrackConnectEvent());
    }

    @Override
    public void onMessage(int msgType, byte[] header, byte[] payload) {
        // A transport response whose header is at least 8 bytes also completes a pending response
        // before the normal dispatch. Shorter or null headers skip that step.
        if (msgType == MsgType.kMsgTypeTransRsp.getValue() && header != null && header.length >= 8) {
            ResponseRouter.getInstance().completeResponse(new PushResponseListener.PushResponse(0, msgType, payload));
        }
        // Every frame, transport responses included, also goes to MessageDispatcher by its type.
        MessageDispatcher.getInstance().dispatch(msgType, header, payload);
    }
}
