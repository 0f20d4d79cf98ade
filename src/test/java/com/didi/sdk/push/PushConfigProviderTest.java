/*
 * Checks the push connection list that PushConfigProvider builds from the toggle file. Each test
 * writes a JSON toggle document into the app's files directory under the Apollo file name, then
 * parses getConfigJson and reads its "l" array. With no new_push_switcher there is a single
 * push_new entry. A switcher carrying route_type adds a second push_new_v2 entry whose routeType
 * and heartBeatInterval come from the switcher params.
 */
package com.didi.sdk.push;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushConfigProviderTest {

    /**
     * Shared by all tests, so every write in the run gets a later modification time than the one
     * before it, whichever test makes it.
     */
    private static long stamp = System.currentTimeMillis();

    private static void writeToggles(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), com.didichuxing.apollo.sdk.Apollo.FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Stepping 5000 ms per write keeps successive writes on distinct modification times, even
        // when they land in the same millisecond or on a file system with coarse time resolution.
        stamp += 5000;
        file.setLastModified(stamp);
    }

    @Test
    public void withoutTheSwitcherOnlyThePushNewEntryIsGiven() throws Exception {
        writeToggles("{}");
        // getConfigJson returns a JSON string whose "l" array holds one object per connection
        // entry, with push_new first.
        JSONArray items = new JSONObject(new PushConfigProvider().getConfigJson()).getJSONArray("l");
        assertEquals(1, items.length());
        assertEquals("push_new", items.getJSONObject(0).getString("name"));
        assertEquals(25443, items.getJSONObject(0).getInt("port"));
    }

    @Test
    public void theSwitcherWithARouteTypeAddsTheV2EntryWithItsParams() throws Exception {
        writeToggles("{\"new_push_switcher\":{\"allow\":true,\"params\":{\"route_type\":2,\"hb_intvl\":9}}}");
        JSONArray items = new JSONObject(new PushConfigProvider().getConfigJson()).getJSONArray("l");
        assertEquals(2, items.length());
        JSONObject v2 = items.getJSONObject(1);
        assertEquals("push_new_v2", v2.getString("name"));
        assertEquals(25641, v2.getInt("port"));
        assertEquals(2, v2.getInt("routeType"));
        assertEquals(9, v2.getInt("heartBeatInterval"));
        // writeTimeout is asserted as 10000 although the toggle gave no such param, so the
        // provider fills it in.
        assertEquals(10000, v2.getInt("writeTimeout"));
    }

    @Test
    public void theSwitcherWithoutARouteTypeGivesNoV2Entry() throws Exception {
        // Same switcher and params as above minus route_type; the count stays 1, so route_type
        // alone decides whether the v2 entry appears.
        writeToggles("{\"new_push_switcher\":{\"allow\":true,\"params\":{\"hb_intvl\":9}}}");
        JSONArray items = new JSONObject(new PushConfigProvider().getConfigJson()).getJSONArray("l");
        assertEquals(1, items.length());
    }
}
