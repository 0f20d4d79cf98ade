/*
 * Implements every TrackListener method with an empty body. A listener can extend this class and
 * override only the callbacks it needs, while the rest ignore their argument. Adding a method to
 * TrackListener requires an empty override here too, or this class stops compiling.
 */
package com.didi.sdk.push.track;

public class TrackListenerAdapter implements TrackListener {
    @Override
    public void onErrorInfo(ErrorInfo info) {

    }

    @Override
    public void onExtraInfo(ExtraInfo info) {

    }

    @Override
    public void onConnectEvent(ConnectEvent event) {

    }

    @Override
    public void onPushStatus(PushStatus status) {

    }

    @Override
    public void onLinkEvent(LinkEvent event) {

    }

    @Override
    public void onTrackNetworkEvent(TrackNetworkEvent event) {

    }

    @Override
    public void onTrackAvailableRateEvent(TrackAvailableRateEvent event) {

    }

    @Override
    public void onTrackMsgAckEvent(TrackMsgAckEvent event) {

    }

    @Override
    public void onTrackMsgFluxEvent(TrackMsgFluxEvent event) {

    }

    @Override
    public void onTrackPushQualityEvent(TrackPushQualityEvent event) {

    }
}
