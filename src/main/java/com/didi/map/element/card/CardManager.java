/*
 * Keeps one shared manager that creates, shows, hides and dismisses two kinds of card view: a
 * departure recommendation card and a station card. Callers get the instance through getInstance
 * and build a card with the matching create method. They then drive that card by passing its type
 * string, "departure_rec_type" or "station_entrance_type", to updateCardVisibility and
 * dismissCard. Dismissing nulls the held view and drops any entry for that type from the data and
 * tracker maps. Visibility changes to the departure card go through the public callback, so the
 * callback has to be set before they have any effect.
 */
package com.didi.map.element.card;

import android.content.Context;

import com.didi.map.element.card.listener.CardCallback;
import com.didi.map.element.card.listener.CardCallbackHolder;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.card.station.view.StationCardParentView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardManager {
    /**
     * Created on the first getInstance call and kept afterwards; nothing in this class clears it.
     */
    private static CardManager instance = null;
    /**
     * Public so callers can assign it. updateCardVisibility changes the departure card only while
     * this is non-null, calling onClose or onClick before hide or show.
     */
    public CardCallback callback;
    private DepartureRecCardView departureCard;
    private StationCardParentView stationCard;
    /**
     * Both maps are keyed by card type string. removeCardData deletes the entry whose key equals
     * the dismissed type.
     */
    private Map<String, Object> cardData = new HashMap<>();
    private Map<String, CardCallbackHolder> cardTrackers = new HashMap<>();

    private CardManager() {
    }

    public static CardManager getInstance() {
        if (instance == null) {
            instance = new CardManager();
        }
        return instance;
    }

    /**
     * Makes the departure recommendation card; the manager holds it until it is dismissed.
     */
    public DepartureRecCardView createDepartureCard(Context context) {
        // Overwrites any earlier departure card reference without clearing it, so dismissCard and
        // updateCardVisibility only reach the newest card.
        departureCard = new DepartureRecCardView(context);
        return departureCard;
    }

    /**
     * Makes the station card, telling the listener its events; held until it is dismissed.
     */
    public StationCardParentView createStationCard(Context context, StationCardParentView.CardListener listener) {
        // The listener is attached before the view is returned, so the caller receives a card that
        // is already wired.
        stationCard = new StationCardParentView(context);
        stationCard.setCardListener(listener);
        return stationCard;
    }

    /**
     * type must be non-null, because its hashCode is taken at once. The hash only picks a
     * candidate and equals confirms it, so an unknown string, including one with a matching hash,
     * reaches the default branch and does nothing.
     */
    public void dismissCard(String type) {
        char c;
        switch (type.hashCode()) {
            case -1894471848:
                if (type.equals("station_entrance_type")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 133915764:
                if (type.equals("departure_rec_type")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                DepartureRecCardView departureRecCardView = this.departureCard;
                if (departureRecCardView != null) {
                    departureRecCardView.clearAnimation();
                    removeCardData("departure_rec_type");
                }
                // The field is nulled even when no card was held, so dismissing the same type
                // twice does nothing the second time.
                this.departureCard = null;
                return;
            case 1:
                StationCardParentView stationCardParentView = this.stationCard;
                if (stationCardParentView != null) {
                    stationCardParentView.clearAnimation();
                    removeCardData("station_entrance_type");
                }
                this.stationCard = null;
                return;
            default:
                return;
        }
    }

    /**
     * Each loop stops right after its single remove. Because no further iterator call follows,
     * removing through the map instead of the iterator raises no ConcurrentModificationException.
     * A missing key leaves the map unchanged.
     */
    private void removeCardData(String cardType) {
        Map<String, Object> map = this.cardData;
        if (map != null) {
            Iterator<String> it = map.keySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    String key = it.next();
                    if (cardType.equals(key)) {
                        this.cardData.remove(key);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        Map<String, CardCallbackHolder> map2 = this.cardTrackers;
        if (map2 != null) {
            Iterator<String> it2 = map2.keySet().iterator();
            while (true) {
                if (it2.hasNext()) {
                    String key2 = it2.next();
                    if (cardType.equals(key2)) {
                        this.cardTrackers.remove(key2);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Uses the same type matching as dismissCard, with the same non-null rule for type. For the
     * departure card, hiding calls callback.onClose and then hide, and showing calls
     * callback.onClick with the current card (possibly null) and then show; with no callback,
     * neither happens. For the station card, only isShow true has an effect, calling show; false
     * leaves the card as it is.
     */
    public void updateCardVisibility(String type, boolean isShow) {
        char c;
        switch (type.hashCode()) {
            case -1894471848:
                if (type.equals("station_entrance_type")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 133915764:
                if (type.equals("departure_rec_type")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                if (!isShow) {
                    CardCallback cardCallback = this.callback;
                    if (cardCallback != null) {
                        cardCallback.onClose();
                        DepartureRecCardView departureRecCardView = this.departureCard;
                        if (departureRecCardView != null) {
                            departureRecCardView.hide();
                            return;
                        }
                        return;
                    }
                    return;
                }
                CardCallback cardCallback2 = this.callback;
                if (cardCallback2 != null) {
                    cardCallback2.onClick(this.departureCard);
                    DepartureRecCardView departureRecCardView2 = this.departureCard;
                    if (departureRecCardView2 != null) {
                        departureRecCardView2.show();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (isShow) {
                    StationCardParentView stationCardParentView = this.stationCard;
                    if (stationCardParentView != null) {
                        stationCardParentView.show();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
