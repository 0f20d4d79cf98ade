/*
 * Checks PoiConfirmBottomCardLayout on its own, built on the application context with no activity.
 * address wraps a place in a PoiConfirmAddress whose extend info carries the reminder and the
 * card's top line. The reminder is a DropOffUpSideDesc with one AddressAttribute mark holding a
 * colour, a start index and a length. Each test feeds such addresses through setBottomCardAddress
 * and reads the card's views back. The first test reuses one card for three calls, so each call
 * must clear what the previous one set.
 */
package com.sdk.address.address.poiconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.didi.map.poiconfirm.model.PoiConfirmAddress;
import com.sdk.address.R;
import com.sdk.address.address.poiconfirm.view.PoiConfirmBottomCardLayout;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.dropoff.DropOffCardInfo;
import com.sdk.poibase.model.dropoff.DropOffUpSideDesc;
import com.sdk.poibase.model.poi.AddressAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The confirm page's bottom card: the reminder above it colours the marked parts of its text and
 * falls back to plain text when a mark is bad; an empty reminder hides it; card lines without text
 * hide; the disabled state hides every hint and turns the button off.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiConfirmBottomCardTest {

    /**
     * The same display name goes into the base info and into the PoiConfirmAddress, so the card's
     * display text can be compared with it.
     */
    private static PoiConfirmAddress address(DropOffUpSideDesc reminder, ContentAndColor top) {
        RpcPoiBaseInfo base = new RpcPoiBaseInfo();
        base.displayname = "国贸商城";
        RpcPoi poi = new RpcPoi(base);
        poi.extend_info = new RpcPoiExtendInfo();
        poi.extend_info.dropOffUpSideDesc = reminder;
        poi.extend_info.dropOffCardInfo = new DropOffCardInfo();
        poi.extend_info.dropOffCardInfo.cardTop = top;
        return new PoiConfirmAddress(poi, base.displayname);
    }

    /**
     * Builds a reminder whose single mark covers length characters starting at location; a null
     * colour with zero length gives an unmarked reminder.
     */
    private static DropOffUpSideDesc reminder(String text, String color, int location, int length) {
        DropOffUpSideDesc desc = new DropOffUpSideDesc();
        desc.contentText = text;
        AddressAttribute mark = new AddressAttribute();
        mark.color = color;
        mark.location = location;
        mark.length = length;
        desc.address_attribute = Collections.singletonList(mark);
        return desc;
    }

    @Test
    public void aReminderColoursItsMarksOrFallsBackToPlainText() {
        PoiConfirmBottomCardLayout card = new PoiConfirmBottomCardLayout(RuntimeEnvironment.getApplication());
        TextView reminderText = card.findViewById(R.id.poi_confirm_card_top_reminder_text);

        // A mark at 2 with length 2 lies inside the six-character text, so exactly one
        // ForegroundColorSpan is applied, and upText stays hidden without a card top.
        card.setBottomCardAddress(address(reminder("请在北门上车", "#FF0000", 2, 2), null));
        assertEquals(View.VISIBLE, card.findViewById(R.id.poi_confirm_top_layout).getVisibility());
        assertEquals(1, ((Spanned) reminderText.getText()).getSpans(0, 6, ForegroundColorSpan.class).length);
        assertEquals("国贸商城", ((TextView) card.findViewById(R.id.poi_confirm_display_text)).getText().toString());
        assertEquals(View.GONE, card.upText.getVisibility());

        // A mark from 5 running 10 characters passes the text's end (5 + 10 = 15 > 6), so the card
        // shows the plain string with no spans.
        card.setBottomCardAddress(address(reminder("请在北门上车", "#FF0000", 5, 10), null));
        assertFalse(reminderText.getText() instanceof Spanned);
        assertEquals("请在北门上车", reminderText.getText().toString());

        ContentAndColor top = new ContentAndColor();
        top.content = "推荐下车点";
        // Empty reminder text hides the top layout, while the card top's content makes upText
        // visible; the button stays clickable.
        card.setBottomCardAddress(address(reminder("", null, 0, 0), top));
        assertEquals(View.GONE, card.findViewById(R.id.poi_confirm_top_layout).getVisibility());
        assertEquals(View.VISIBLE, card.upText.getVisibility());
        assertTrue(card.button.isClickable());
    }

    @Test
    public void aCardLineWithAColourAndroidDoesNotKnowStillShowsItsText() {
        PoiConfirmBottomCardLayout card = new PoiConfirmBottomCardLayout(RuntimeEnvironment.getApplication());
        ContentAndColor top = new ContentAndColor();
        top.content = "推荐下车点";
        // A colour name Android cannot parse; the line must still show with its text instead of
        // staying hidden.
        top.contentColor = "orange";

        card.setBottomCardAddress(address(null, top));
        assertEquals(View.VISIBLE, card.upText.getVisibility());
        assertEquals("推荐下车点", card.upText.getText().toString());
    }

    @Test
    public void theDisabledStateHidesHintsAndTurnsTheButtonOff() {
        PoiConfirmBottomCardLayout card = new PoiConfirmBottomCardLayout(RuntimeEnvironment.getApplication());
        card.setBottomCardAddress(address(reminder("请在北门上车", "#FF0000", 0, 2), null));

        // The disabled state overrides an already shown reminder: the top layout hides, the given
        // message replaces the name and the button stops being clickable.
        card.setBottomCardDisableState("无法获取地址");
        assertEquals(View.GONE, card.findViewById(R.id.poi_confirm_top_layout).getVisibility());
        assertEquals("无法获取地址", ((TextView) card.findViewById(R.id.poi_confirm_display_text)).getText().toString());
        assertFalse(card.button.isClickable());
    }
}
