/*
 * Callback contract with one method per tracking model, from error and status records to network,
 * flux and push-quality events. TrackListenerAdapter supplies empty defaults.
 */
package com.didi.sdk.push.track;

public interface TrackListener {

    void onErrorInfo(ErrorInfo info);

    void onExtraInfo(ExtraInfo info);

    void onConnectEvent(ConnectEvent event);

    void onPushStatus(PushStatus status);

    void onLinkEvent(LinkEvent event);

    void onTrackNetworkEvent(TrackNetworkEvent event);

    void onTrackAvailableRateEvent(TrackAvailableRateEvent event);


    void onTrackMsgAckEvent(TrackMsgAckEvent event);

    void onTrackMsgFluxEvent(TrackMsgFluxEvent event);

    void onTrackPushQualityEvent(TrackPushQualityEvent event);
}
