/*
 * Checks that ApolloConfigProvider reads feature switches and typed parameters from the toggle
 * file that Apollo reads in the app's files directory. The helper writes that file directly, and
 * each write gets its own modification time. The first test writes a toggle after a listener is
 * added and expects at least one change notification. The second test expects an unparsable file
 * to turn the feature off for a new provider.
 */
package com.didichuxing.mas.sdk.quality.init.apollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didichuxing.apollo.sdk.Apollo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ApolloConfigProviderTest {

    /**
     * The file is overwritten in full. Its modification time is set to the given stamp, so
     * successive writes (1000000, 2000000, 3000000 ms) never share a time.
     */
    private static void writeToggles(String json, long stamp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), Apollo.FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        file.setLastModified(stamp);
    }

    /**
     * The quality SDK reads its switches and settings from the toggles; a changed toggle file is
     * reported to its listener.
     */
    @Test
    public void readsSwitchesAndSettingsFromToggles() throws Exception {
        ApolloConfigProvider provider = new ApolloConfigProvider();
        AtomicInteger changes = new AtomicInteger();
        // Before any toggle file is written, the feature reads as off.
        assertFalse(provider.isFeatureOn("omega_upload"));
        provider.addChangeListener(changes::incrementAndGet);

        writeToggles("{\"omega_upload\":{\"allow\":true,\"params\":{\"interval\":\"30\",\"host\":\"up.example\"}}}", 1000000L);

        assertTrue(provider.isFeatureOn("omega_upload"));
        // The parameter "30" is stored as a string but comes back as Integer 30, the type of the
        // default 10. A missing key or group returns the default unchanged, as with 5L and 10
        // below.
        assertEquals(Integer.valueOf(30), provider.getConfigValue("omega_upload", "interval", 10));
        assertEquals("up.example", provider.getConfigValue("omega_upload", "host", ""));
        assertEquals(Long.valueOf(5L), provider.getConfigValue("omega_upload", "missing", 5L));
        assertEquals(Integer.valueOf(10), provider.getConfigValue("absent_group", "interval", 10));
        // The test only asserts at least one notification.
        assertTrue(changes.get() >= 1);
    }

    @Test
    public void unreadableToggleFileTurnsEverythingOff() throws Exception {
        writeToggles("{\"omega_upload\":{\"allow\":true}}", 2000000L);
        assertTrue(new ApolloConfigProvider().isFeatureOn("omega_upload"));
        writeToggles("not json", 3000000L);
        // Once the file cannot be parsed, a new provider reports the feature off.
        assertFalse(new ApolloConfigProvider().isFeatureOn("omega_upload"));
        // Even with the file unparsable, Apollo.getToggle with the default true still gives
        // allow() as true.
        assertTrue(Apollo.getToggle("omega_upload", true).allow());
    }
}
