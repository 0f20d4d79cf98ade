/*
 * Exercises AddressRepository against a local PoiServer that every Robolectric test in the process
 * shares. poiServer starts that server once and points the poi.domestic.host and poi.global.host
 * system properties at it. Each test builds an AddressParam with a city and a target position,
 * hands the repository a Result callback, and Result.await spins the main looper until the
 * callback fires. The tests cover text search inside one city and across all cities, the nearest
 * recommendations, and saving, reading and removing a signed-in user's home. The server records
 * each call's name in server.calls, which the first test checks.
 */
package com.sdk.address.address.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResponseCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;

import stubserver.poi.PoiServer;

/**
 * The address page's data side: AddressRepository asks the POI server (the stand-in, at the host
 * the poi.domestic.host setting names) for suggestions and text search in the param's city.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressRepositoryTest {
    /**
     * Public and static so other test classes reach the same instance; null until poiServer first
     * runs.
     */
    public static PoiServer server;

    /**
     * The POI client is built once per process with the host of that moment, so every test that
     * reaches it shares one stand-in.
     */
    public static synchronized PoiServer poiServer() throws IOException {
        // The null check under synchronized makes every later call, from any test class, return
        // the one server already started.
        if (server == null) {
            server = new PoiServer(0).start();
            // Both hosts point at the same server, so domestic and global requests land in one
            // place.
            System.setProperty("poi.domestic.host", server.baseUrl());
            System.setProperty("poi.global.host", server.baseUrl());
        }
        return server;
    }

    @BeforeClass
    public static void startServer() throws IOException {
        poiServer();
    }

    /**
     * Builds a signed-out destination param (addressType 2) whose target position is what "nearest
     * first" is measured from. A negative cityId is passed through unchanged.
     */
    private static AddressParam param(int cityId, double lat, double lng) {
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.addressType = 2;
        param.city_id = cityId;
        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.city_id = cityId;
        target.lat = lat;
        target.lng = lng;
        param.targetAddress = target;
        return param;
    }

    @Test
    public void textSearchFindsTheQueryInTheCityNearestFirst() {
        AddressRepository repository = new AddressRepository(RuntimeEnvironment.getApplication(), false);
        AddressParam param = param(1, 39.9963, 116.4806);
        param.query = "望京";
        Result<RpcRecSug> search = new Result<>();
        repository.searchPoi(param, search);
        RpcRecSug sug = search.await();

        assertEquals(0, sug.errno);
        assertNotNull(sug.search_id);
        // Beijing's three 望京 places, not Shanghai's, the one at the position first.
        assertEquals(3, sug.result.size());
        assertEquals("望京SOHO", sug.result.get(0).base_info.displayname);
        for (RpcPoi poi : sug.result) {
            assertEquals(1, poi.base_info.city_id);
        }
        // The last recorded call name shows that the repository used the text search endpoint and
        // not the recommendation one.
        assertEquals("textSearch", server.calls.get(server.calls.size() - 1));
    }

    @Test
    public void recommendationsAreTheCitysNearestPlaces() {
        AddressRepository repository = new AddressRepository(RuntimeEnvironment.getApplication(), false);
        Result<RpcRecSug> rec = new Result<>();
        repository.getRecommend(param(4, 31.2329, 121.4754), rec);
        RpcRecSug sug = rec.await();

        // Four recommendations come back for city 4, and the first is the one nearest the given
        // position.
        assertEquals("人民广场", sug.rec_poi_list.get(0).base_info.displayname);
        assertEquals(4, sug.rec_poi_list.size());
        // Signed out: no saved home or company comes back.
        assertNull(sug.home_poi);
    }

    @Test
    public void aSearchWithoutACityLooksInEveryCity() {
        AddressRepository repository = new AddressRepository(RuntimeEnvironment.getApplication(), false);
        AddressParam param = param(-1, 39.9963, 116.4806);
        param.query = "望京";
        Result<RpcRecSug> search = new Result<>();
        repository.searchPoi(param, search);

        // A negative city id is left out of the request, so Shanghai's 望京路 place is found too,
        // farthest away.
        RpcRecSug sug = search.await();
        assertEquals(4, sug.result.size());
        // The farthest, fourth result is in city 4, although the position is the same one the
        // city-1 search used.
        assertEquals(4, sug.result.get(3).base_info.city_id);
    }

    @Test
    public void homeIsSavedForTheSignedInUserReadBackAndRemoved() {
        AddressRepository repository = new AddressRepository(RuntimeEnvironment.getApplication(), false);
        AddressParam param = param(1, 39.9963, 116.4806);
        // The signed-in callback supplies the token and uid; loadCommon below reads the local copy
        // by that uid.
        param.getUserInfoCallback = new SignedIn("token-home", "uid-7");
        param.addressType = 3;
        RpcPoi home = new RpcPoi();
        home.base_info = new RpcPoiBaseInfo();
        home.base_info.poi_id = "bj-002";
        home.base_info.displayname = "望京花园社区自提点";
        home.base_info.lat = 39.99312;
        home.base_info.lng = 116.47120;
        home.base_info.city_id = 1;

        Result<RpcCommon> saved = new Result<>();
        repository.saveSelectedPoi(param, home, saved);
        // The local copy under the user's key holds the home place as type 3 at once.
        assertEquals("bj-002", saved.await().commonAddresses.get(0).poi_id);
        assertEquals(3, repository.loadCommon("uid-7").commonAddresses.get(0).type);

        // The server gives it back as the user's home, whatever page asks.
        param.addressType = 2;
        Result<RpcCommon> loaded = new Result<>();
        repository.loadCommonList(param, loaded);
        RpcCommonPoi loadedHome = loaded.await().commonAddresses.get(0);
        assertEquals("望京花园社区自提点", loadedHome.displayName);
        assertEquals(3, loadedHome.type);

        param.addressType = 3;
        Result<RpcCommon> removed = new Result<>();
        // A null place removes the entry of the param's type (3); both this answer and the next
        // read come back empty.
        repository.loadCommonByKey(param, null, removed);
        assertTrue(removed.await().commonAddresses.isEmpty());
        Result<RpcCommon> after = new Result<>();
        repository.loadCommonList(param, after);
        assertTrue(after.await().commonAddresses.isEmpty());
    }

    /** A host whose user is signed in. */
    static class SignedIn implements com.sdk.poibase.UserInfoCallback {
        private final String token;
        private final String uid;

        SignedIn(String token, String uid) {
            this.token = token;
            this.uid = uid;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getUid() {
            return uid;
        }

        @Override
        public String getPhoneNumber() {
            return "";
        }
    }

    /**
     * Collects one callback answer. done is set on success and on failure alike, so await returns
     * in both cases; after a failure value stays null and the exception sits in error.
     */
    static class Result<T> implements ResponseCallback<T> {
        T value;
        IOException error;
        boolean done;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(IOException e) {
            error = e;
            done = true;
        }

        /**
         * Idles the main looper every 10 ms so callbacks posted there run, for at most 10 s of
         * wall time. It then fails with "no answer" if neither callback came.
         */
        T await() {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("no answer", done);
            return value;
        }
    }
}
