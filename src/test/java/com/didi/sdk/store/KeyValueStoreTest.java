package com.didi.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.didi.sdk.cache.Cache;
import com.didi.sdk.cache.FileCache;
import com.didi.sdk.config.ProviderHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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

        assertEquals("wuhan", store.get(context, "city"));
        assertEquals(3L, store.get(context, "visits"));
        store.remove(context, "city");
        assertNull(store.get(context, "city"));
        assertNull(new EncryptedDiskStore(context, "cx_settings").getValue("visits"));
    }

    /**
     * After a restart the disk store is created on first use; a remove that comes first still
     * deletes the disk copy, so a later read does not bring the removed value back.
     */
    @Test
    public void removeBeforeAnyReadDeletesTheDiskCopy() {
        File dir = new File(context.getFilesDir(), "cx_session");
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[]{1, 2, 3};
        new FileCache(dir, 2 * 1024 * 1024).putValue("token", entry);

        new KeyValueStore("cx_session") {
        }.remove(context, "token");

        assertNull(new FileCache(dir, 2 * 1024 * 1024).getValue("token"));
    }

    /**
     * A value kept in memory with an expiry is gone once that time has passed; the default puts
     * never expire.
     */
    @Test
    public void memoryValueExpiresAfterItsTtl() throws Exception {
        KeyValueStore store = new KeyValueStore("cx_settings") {
        };
        store.putInMemory("code", "4321", 50L);
        store.putString(context, "city", "wuhan");
        assertEquals("4321", store.get(context, "code"));

        Thread.sleep(100);

        assertNull(store.get(context, "code"));
        assertEquals("wuhan", store.get(context, "city"));
    }

    @Test
    public void directoryMustStartWithABusinessId() {
        assertThrows(IllegalArgumentException.class, () -> new KeyValueStore("other") {
        });
        ProviderHolder.getInstance().provider = null;
        assertThrows(NullPointerException.class, () -> new KeyValueStore("cx_settings") {
        });
    }
}
