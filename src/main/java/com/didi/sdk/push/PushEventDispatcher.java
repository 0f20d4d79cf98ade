/*
 * Fans out tracking events to every TrackListener found through the service loader. A single
 * instance is created lazily via a holder class. Its constructor loads the listeners once and
 * skips nulls, so listeners registered later are not seen. Each dispatch method loops over the
 * list in load order and calls one listener callback. An exception from one listener stops
 * delivery to the rest.
 */
package com.didi.sdk.push;

import com.didi.sdk.push.track.ErrorInfo;
import com.didi.sdk.push.track.ExtraInfo;
import com.didi.sdk.push.track.PushStatus;
import com.didi.sdk.push.track.TrackAvailableRateEvent;
import com.didi.sdk.push.track.TrackConnectEvent;
import com.didi.sdk.push.track.TrackLinkEvent;
import com.didi.sdk.push.track.TrackListener;
import com.didi.sdk.push.track.TrackMsgAckEvent;
import com.didi.sdk.push.track.TrackMsgFluxEvent;
import com.didi.sdk.push.track.TrackNetworkEvent;
import com.didi.sdk.push.track.TrackPushQualityEvent;

import java.util.ArrayList;
import java.util.List;

class PushEventDispatcher {
    public static PushEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes InstanceHolder on the first getInstance call, which gives thread-safe
     * lazy creation without locking.
     */
    private static class InstanceHolder {
        public static PushEventDispatcher instance = new PushEventDispatcher();
    }

    /**
     * Filled only in the constructor and not modified afterwards, so dispatches only read it.
     */
    private List<TrackListener> listeners = new ArrayList<>();

    private PushEventDispatcher() {
        Iterable<TrackListener> clientLsn = com.didichuxing.foundation.spi.ServiceLoader.load(TrackListener.class);
        for (TrackListener listener : clientLsn) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    void dispatchConnectEvent(TrackConnectEvent connectEvent) {
        // When no listeners were loaded, every dispatch method does nothing.
        for (TrackListener listener : listeners) {
            listener.onConnectEvent(connectEvent);
        }
    }

    /**
     * Login events go to onLinkEvent. Several dispatch names differ from the callbacks they call:
     * kick goes to onPushStatus, notify to onTrackNetworkEvent, broadcast to onErrorInfo and
     * command to onExtraInfo.
     */
    void dispatchLoginEvent(TrackLinkEvent linkEvent) {
        for (TrackListener listener : listeners) {
            listener.onLinkEvent(linkEvent);
        }
    }

    void dispatchKickEvent(PushStatus pushStatus) {
        for (TrackListener listener : listeners) {
            listener.onPushStatus(pushStatus);
        }
    }

    void dispatchNotifyEvent(TrackNetworkEvent networkEvent) {
        for (TrackListener listener : listeners) {
            listener.onTrackNetworkEvent(networkEvent);
        }
    }

    void dispatchBroadcast(ErrorInfo errorInfo) {
        for (TrackListener listener : listeners) {
            listener.onErrorInfo(errorInfo);
        }
    }

    void dispatchCommand(ExtraInfo extraInfo) {
        for (TrackListener listener : listeners) {
            listener.onExtraInfo(extraInfo);
        }
    }

    void dispatchAvailableRate(TrackAvailableRateEvent rateEvent) {
        for (TrackListener listener : listeners) {
            listener.onTrackAvailableRateEvent(rateEvent);
        }
    }

    void dispatchMsgAck(TrackMsgAckEvent ackEvent) {
        for (TrackListener listener : listeners) {
            listener.onTrackMsgAckEvent(ackEvent);
        }
    }

    void dispatchMsgFlux(TrackMsgFluxEvent fluxEvent) {
        for (TrackListener listener : listeners) {
            listener.onTrackMsgFluxEvent(fluxEvent);
        }
    }

    void dispatchPushQuality(TrackPushQualityEvent qualityEvent) {
        for (TrackListener listener : listeners) {
            listener.onTrackPushQualityEvent(qualityEvent);
        }
    }
}
