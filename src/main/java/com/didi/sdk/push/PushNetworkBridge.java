/*
 * Implements the native push channel API by delegating to singletons. Readiness comes from a
 * static flag in PushBootstrapListener. Availability and IP stack mode come from PushManager.
 * Outgoing requests are wrapped as PushRequest2 and sent through PushManager. Incoming transfer
 * responses reach the native callback through two PushManager subscriptions. Channel info combines
 * local IPs from PushManager with the current host, address, route type and timeout from
 * PushSelector.
 */
package com.didi.sdk.push;

import com.didi.sdk.protobuf.MsgType;
import com.didi.sdk.protobuf.PushMsg;

import didinet.LocalIPStack;

import diditransreq.pb.PushMessageType;

/**
 * jni层对push通道的调用
 */
public class PushNetworkBridge implements didinet.PushChannelApi {

    @Override
    public boolean isPushReady() {
        // Reads a static field directly, so the result reflects whatever the bootstrap listener
        // last set.
        return PushBootstrapListener.received;
    }

    /**
     * 无线通道是否可用
     * @return true可用，否则false
     */
    @Override
    public boolean isPushAvailable() {
        return PushManager.getInstance().isAvailable();
    }

    @Override
    public LocalIPStack getLocalIPStack() {
        // Mode 0 maps to None, 2 to IPv6 and 3 to Dual. Mode 1 and any unrecognised value map to
        // IPv4.
        int stacktype = PushManager.getInstance().getIpStackMode();
        switch (stacktype) {
            case 0:
                return LocalIPStack.None;
            case 1:
            default:
                return LocalIPStack.IPv4;
            case 2:
                return LocalIPStack.IPv6;
            case 3:
                return LocalIPStack.Dual;
        }
    }

    /**
     * 发送无线通道消息
     * @param msgType 消息类型
     * @param data 消息的载荷
     * @param sequence 消息的seq
     * @param header 消息头
     * @param needRsp 服务器是否回包
     */
    @Override
    public int sendRequest(int msgType, byte[] data, int sequence, byte[] header, boolean needRsp) {
        PushRequest2.Builder builder = new PushRequest2.Builder();
        builder.setMsgType(msgType).setPayload(data).
                setSeqId(sequence).setHeader(header).setNeedRsp(needRsp);
        // The builder's five fields are copied into a PushRequest2, and PushManager's return code
        // is passed back unchanged to the native caller.
        return PushManager.getInstance().sendRequest(builder.build());
    }

    /**
     * Each call adds two more subscriptions for the same callback. One is keyed by the
     * TransBackendRsp value as a sequence; the other is keyed by the TransRsp message type.
     */
    @Override
    public void registerCallback(final didinet.PushChannelApi.Callback callback) {
        // 收到kPushMessageTypeTransBackendRsp类型的转推消息
        PushManager.getInstance().subscribe(
                MessageKeyProvider.KeyFactory.createBySequence(PushMessageType.
                        kPushMessageTypeTransBackendRsp.getValue()), new PushListener2<PushMessage2>() {

                    @Override
                    public void onReceive(PushMessage2 message) {
                        PushMsg pb = message.pushMsg;
                        byte[] payload = message.content;
                        // A message without a parsed pushMsg is dropped and never reaches the
                        // callback.
                        if (pb != null) {
                            // Converts the SDK protobuf into the native-side PushMsg one field at
                            // a time, so a field added to one type is not carried over unless it
                            // is copied here.
                            diditransreq.pb.PushMsg.Builder pbBuilder = new diditransreq.pb.PushMsg.Builder();
                            pbBuilder.activity_id(pb.activity_id).
                                    msg_id(pb.msg_id).need_rsp(pb.need_rsp).
                                    p_id(pb.p_id).payload(pb.payload).
                                    product(pb.product).task_id(pb.task_id).
                                    type(pb.type);

                            // The callback receives the outer AppPushMessageReq type, the inner
                            // TransBackendRsp type, the raw content bytes and the converted
                            // message.
                            callback.onMessage(MsgType.kMsgTypeAppPushMessageReq.getValue(),
                                    PushMessageType.kPushMessageTypeTransBackendRsp.getValue(),
                                    payload,  pbBuilder.build());
                        }
                    }
                });

        PushManager.getInstance().subscribe(
                MessageKeyProvider.KeyFactory.createByType(MsgType.kMsgTypeTransRsp.getValue()),
                new PushListener2<PushMessage4>() {
                    @Override
                    public void onReceive(PushMessage4 message) {
                        // 数据透传回去
                        byte[] payload = message.content;
                        // Passes the raw content through with an inner type of 0 and no protobuf,
                        // because this path does no conversion.
                        callback.onMessage(MsgType.kMsgTypeTransRsp.getValue(), 0, payload, null);
                    }
        });
    }

    @Override
    public didinet.PushChannelApi.ChannelInfo getChannelInfo() {
        didinet.PushChannelApi.ChannelInfo channelInfo = new didinet.PushChannelApi.ChannelInfo();
        channelInfo.localIpv4 = PushManager.getInstance().getLocalIpv4();
        channelInfo.localIpv6 = PushManager.getInstance().getLocalIpv6();
        channelInfo.host = PushSelector.getInstance().getHost();
        channelInfo.address = PushSelector.getInstance().getAddress();
        // Yields 1 only for the MULTI_ADDRESS route type and 0 for every other type.
        channelInfo.multiAddress = PushSelector.getInstance().getRouteType() == RouteType.MULTI_ADDRESS?1:0;
        channelInfo.timeout = PushSelector.getInstance().getTimeout();

        return channelInfo;
    }
}
