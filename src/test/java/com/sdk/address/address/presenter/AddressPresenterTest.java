/*
 * Checks what AddressPresenter tells the address search page for typed text and for an empty box,
 * against the shared local PoiServer. Page implements PoiAddressView and only records calls:
 * showRecSug stores the list, its type and its first flag, while hideLoading and showResult log an
 * event. Each of these three sets answered, which ends Page.await; removePoi, setRefreshing and
 * showContentView log without ending the wait. setUp builds a fresh presenter and a destination
 * param in city 1 positioned for the nearest-first order.
 */
package com.sdk.address.address.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.address.view.PoiAddressView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * What the address search page shows for what the user types: AddressPresenter asks the POI
 * server stand-in and drives the page (here a recording page).
 */
@RunWith(RobolectricTestRunner.class)
public class AddressPresenterTest {
    private Page page;
    private AddressPresenter presenter;
    private AddressParam param;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the presenter's repository reaches the POI client,
        // which takes the host setting once.
        AddressRepositoryTest.poiServer();
        Context context = RuntimeEnvironment.getApplication();
        page = new Page(context);
        presenter = new AddressPresenter(false, context, page);
        param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.addressType = 2;
        param.city_id = 1;
        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.city_id = 1;
        target.lat = 39.9963;
        target.lng = 116.4806;
        param.targetAddress = target;
    }

    @Test
    public void typedTextShowsTheSuggestionsMarkedWithTheirSearch() {
        // With the flag true, the presenter writes the query and mansearch "1" into the param it
        // was given, as the next checks show.
        presenter.searchWithQuery(param, "望京", true);
        page.await();

        assertEquals("望京", param.query);
        assertEquals("1", param.mansearch);
        // recommend holds showRecSug's first argument: false for this typed search, true for the
        // empty-box load below.
        assertFalse(page.recommend);
        assertEquals(3, page.pois.size());
        // Every place carries the answer's search id, for the tap's report and the result.
        String searchId = page.type.searchId;
        for (RpcPoi poi : page.pois) {
            assertEquals(searchId, poi.searchId);
            assertEquals(searchId, poi.base_info.searchId);
        }
        // removePoi does not end the wait, so this event has to be recorded no later than the
        // answer that did.
        assertTrue(page.events.contains("removePoi 0"));
    }

    @Test
    public void noMatchTellsThePageAndTheHost() {
        // With no match, showRecSug is never called, so pois stays null; hideLoading ends the
        // wait, and the page gets removePoi 2 instead of 0.
        presenter.searchWithQuery(param, "不存在的地方", false);
        page.await();

        assertTrue(page.events.contains("hideLoading"));
        assertTrue(page.events.contains("removePoi 2"));
        assertEquals(null, page.pois);
    }

    @Test
    public void anEmptyBoxShowsTheRecommendationsAndTheCommonAddressRow() {
        presenter.loadCommonAddresses(param);
        page.await();

        assertTrue(page.recommend);
        // The empty-box list is nearest first from the target position, the same order the text
        // search used.
        assertEquals("望京SOHO", page.pois.get(0).base_info.displayname);
        // A destination page shows home and company (none saved yet).
        assertTrue(page.events.contains("refreshing true"));
        assertTrue(page.events.contains("showContentView"));
    }

    /** Records what the presenter tells the page. */
    static class Page implements PoiAddressView {
        final Context context;
        final List<String> events = new ArrayList<>();
        boolean recommend;
        RpcRecSug.RecSugType type;
        ArrayList<RpcPoi> pois;
        boolean answered;

        Page(Context context) {
            this.context = context;
        }

        /**
         * Idles the main looper every 10 ms until one of the answering calls arrives, failing with
         * "no answer" after 10 s of wall time.
         */
        void await() {
            long end = System.currentTimeMillis() + 10000;
            while (!answered && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no answer", answered);
        }

        @Override
        public void showRecSug(boolean fromSearch, RpcRecSug.RecSugType type, ArrayList<RpcPoi> list) {
            // fromSearch is stored as recommend unchanged; the tests read it only as the
            // presenter's flag.
            recommend = fromSearch;
            this.type = type;
            pois = list;
            answered = true;
        }

        @Override
        public void hideLoading() {
            events.add("hideLoading");
            answered = true;
        }

        @Override
        public void showResult(boolean fromSearch, String result) {
            events.add("result " + result);
            answered = true;
        }

        @Override
        public void removePoi(int i) {
            events.add("removePoi " + i);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            events.add("refreshing " + refreshing);
        }

        @Override
        public void showContentView() {
            events.add("showContentView");
        }

        @Override
        public String getString(int resId) {
            return context.getString(resId);
        }

        /**
         * The calls below do nothing; no test checks them.
         */
        @Override
        public void loadContentView(Bundle savedInstanceState) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showError(String error) {
        }

        @Override
        public void clearList() {
        }

        @Override
        public void showTips(TipsInfo tips) {
        }

        @Override
        public void showPoiList(ArrayList<RpcPoi> list) {
        }

        @Override
        public void updatePoi(int i, RpcPoi poi) {
        }

        @Override
        public void addCommonPoi(RpcCommonPoi commonPoi) {
        }

        @Override
        public void removeCommonPoi(RpcCommonPoi commonPoi) {
        }

        @Override
        public void setFooterVisible(boolean show) {
        }

        @Override
        public void setEmptyVisible(boolean shown) {
        }

        @Override
        public void setLoadMore(boolean show) {
        }

        @Override
        public void showProgressDialog(String text, boolean cancelable) {
        }

        @Override
        public void showProgressDialog(boolean cancelable) {
        }

        @Override
        public void dismissProgressDialog() {
        }

        @Override
        public void showToastError(String msg) {
        }
    }
}
