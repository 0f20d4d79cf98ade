/*
 * Checks KeyValueStore, whose directory name must begin with one of the business ids that
 * ProviderHolder's provider returns; setUp installs "cx_" as the only id. Each store is an
 * anonymous subclass created with empty braces.
 */
package com.didi.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.didi.sdk.config.ProviderHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ProviderHolder.getInstance().provider = () -> new String[]{"cx_"};
    }

    /**
     * Without Conceal's native library the encrypted disk copy is dropped, so values live in
     * memory only and a removed value is gone.
     */
    @Test
    public void storesInMemoryWhenEncryptionIsUnavailable() {
        KeyValueStore store = new KeyValueStore("cx_settings") {
        };
        store.putString(context, "city", "wuhan");
        store.putLong(context, "visits", 3L);

        // get returns the stored object as typed, so the long comes back as 3L.
        assertEquals("wuhan", store.get(context, "city"));
        assertEquals(3L, store.get(context, "visits"));
        store.remove("city");
        assertNull(store.get(context, "city"));
        // Nothing reaches the encrypted disk copy, so a fresh EncryptedDiskStore on the same
        // directory has no value.
        assertNull(new EncryptedDiskStore(context, "cx_settings").getValue("visits"));
    }

    @Test
    public void directoryMustStartWithABusinessId() {
        // "other" lacks the cx_ prefix.
        assertThrows(IllegalArgumentException.class, () -> new KeyValueStore("other") {
        });
        // With no provider set, construction throws NullPointerException even for a name with the
        // right prefix.
        ProviderHolder.getInstance().provider = null;
        assertThrows(NullPointerException.class, () -> new KeyValueStore("cx_settings") {
        });
    }
}
