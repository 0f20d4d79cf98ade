/*
 * Checks how CardManager routes visibility changes by card type string, and what CardTracker logs
 * for station events. The manager is a shared singleton whose public callback the test replaces.
 * Hiding the departure card must call onClose, showing it must call onClick with a null view, and
 * the station and unknown types must call nothing. Tracker output is read back from ShadowLog by
 * event id.
 */
package com.didi.map.element.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.didi.map.element.card.listener.CardCallback;
import com.didi.map.element.card.station.model.StationInfo;
import com.didi.map.element.text.CardTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Map cards: the departure card's visibility goes through the page's callback (hide = close,
 * show = click), station cards can't be hidden this way, unknown types and dismissing an absent
 * card do nothing; the card tracker reports the station fields, or only the time mark without
 * data.
 */
@RunWith(RobolectricTestRunner.class)
public class CardManagerTest {

    @Test
    public void departureCardVisibilityGoesThroughTheCallback() {
        final List<String> calls = new ArrayList<>();
        CardManager manager = CardManager.getInstance();
        // No departure card (a departure page of this run may have left one).
        manager.dismissCard("departure_rec_type");
        manager.callback = new CardCallback() {
            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onClick(View view) {
                calls.add("click " + view);
            }
        };
        // Hide first, then show, so the recorded order below is close followed by click.
        manager.updateCardVisibility("departure_rec_type", false);
        manager.updateCardVisibility("departure_rec_type", true);
        // A station card ignores a hide through this method, and an unknown type ignores a show;
        // neither reaches the callback.
        manager.updateCardVisibility("station_entrance_type", false);
        manager.updateCardVisibility("other_type", true);
        manager.dismissCard("departure_rec_type");
        manager.dismissCard("station_entrance_type");
        manager.dismissCard("other_type");
        // Exactly two entries: "click null" is the recorded text when onClick receives a null
        // view, and the three dismissals added nothing.
        assertEquals("[close, click null]", calls.toString());

        // With the callback removed, a hide must not throw and must leave the list at two entries.
        manager.callback = null;
        manager.updateCardVisibility("departure_rec_type", false);
        assertEquals(2, calls.size());
    }

    @Test
    public void trackerReportsStationFieldsOrOnlyTheTimeMark() {
        // Clearing the log first makes find see only events from this test.
        ShadowLog.clear();
        StationInfo info = new StationInfo();
        info.poiId = "poi-7";
        info.cityId = 1;
        // Only poiId and cityId are set; the welcome event must carry the poi id alongside the
        // time mark.
        CardTracker.trackWelcomeSwitch(info);
        // A null info must still log the exit event, with only the time mark and no poi_id field.
        CardTracker.trackWelcomeExit(null);
        // The text and style arguments must show up in the communicate event as "hello" and a
        // card_style field.
        CardTracker.trackCommunicateSwitch("hello", 2, null);

        String welcome = find("map_welcome_card_sw");
        assertTrue(welcome, welcome.contains("poi-7") && welcome.contains("time_mark"));
        String exit = find("map_welcome_card_exit_ck");
        assertTrue(exit, exit.contains("time_mark"));
        assertFalse(exit, exit.contains("poi_id"));
        String communicate = find("map_communicate_card_sw");
        assertTrue(communicate, communicate.contains("hello") && communicate.contains("card_style"));
    }

    /**
     * Returns the first log message containing the event id. If none is found, it returns a text
     * naming the missing event, which then fails the contains checks and appears as the assertion
     * message.
     */
    private static String find(String eventId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(eventId)) {
                return item.msg;
            }
        }
        return "no event " + eventId;
    }
}
