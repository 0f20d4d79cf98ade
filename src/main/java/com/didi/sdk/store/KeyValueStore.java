/*
 * Abstract key-value store with two layers: a memory LRU (MemoryCache) and an EncryptedDiskStore
 * that is created lazily from the first Context passed in. A put fills memory first with no
 * expiry, then queues the encrypted disk write on AsyncTask.SERIAL_EXECUTOR. A read tries memory,
 * then disk. The constructor rejects a cache folder name that fails validateCacheDirName. The
 * store also dispatches events to registered listeners.
 */
package com.didi.sdk.store;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.didi.sdk.cache.Cache;
import com.didi.sdk.config.ArrayProvider;
import com.didi.sdk.config.ProviderHolder;
import com.didi.sdk.event.Event;
import com.didi.sdk.event.EventDispatcher;
import com.didi.sdk.store.codec.LongBytes;
import com.didi.sdk.store.codec.ParcelBytes;

public abstract class KeyValueStore extends EventDispatcher {
    /**
     * Stays null until a method that takes a Context calls initDiskStore.
     */
    public EncryptedDiskStore diskStore;
    private MemoryCache memoryCache;

    private String cacheDirName;

    public KeyValueStore(@NonNull String cacheDirName) {
        validateCacheDirName(cacheDirName);
        this.cacheDirName = cacheDirName;
        memoryCache = new MemoryCache();
    }

    /**
     * Accepts one fixed name at once. Otherwise ProviderHolder's provider must be set, or a
     * NullPointerException is thrown. The name must then start with one of the provider's values,
     * for example "abc_cache" when the values are {"abc"}, or an IllegalArgumentException is
     * thrown.
     */
    private static void validateCacheDirName(String cacheDirName) {
        if (cacheDirName.equals("com.didi.sdk.login.c.j")) {
            return;
        }
        ArrayProvider literalValue = ProviderHolder.getInstance().provider;
        if (literalValue == null) {
            throw new NullPointerException("ConstantListener not set, please call ConstantHolder.getInstance().setConstantListener");
        }
        String[] array = literalValue.getValues();
        for (String str : array) {
            if (cacheDirName.startsWith(str)) {
                return;
            }
        }
        throw new IllegalArgumentException("cacheDirName not start with business id!");
    }

    /**
     * Double-checked: the unlocked check skips the lock once the store exists. The lock is on
     * KeyValueStore.class, so creation is serialized across all instances.
     */
    private void initDiskStore(Context context) {
        if (diskStore != null) {
            return;
        }
        synchronized (KeyValueStore.class) {
            if (diskStore == null) {
                diskStore = new EncryptedDiskStore(context, cacheDirName);
                diskStore.flush();
            }
        }
    }

    /**
     * The write runs on the shared AsyncTask serial queue, so a read straight after a put may miss the
     * disk copy; the put methods cover this by filling memory first.
     */
    protected void writeAsync(Context context, final String key, final EncryptedDiskStore.StoredValue storedValue) {
        initDiskStore(context);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                diskStore.putValue(key, storedValue);
            }
        });
    }

    /**
     * Never returns null. A memory value is re-encoded by its type: Long via LongBytes, String via
     * getBytes, Parcelable via ParcelBytes. Otherwise the decrypted disk bytes are used, and data
     * stays null when neither layer has the key.
     */
    protected EncryptedDiskStore.StoredValue readRaw(Context context, String key) {
        initDiskStore(context);
        if (diskStore == null) {
            return new EncryptedDiskStore.StoredValue();
        }
        EncryptedDiskStore.StoredValue newStoredValue = new EncryptedDiskStore.StoredValue();
        Object memoryObject = getFromMemory(key);
        if (memoryObject instanceof Long) {
            newStoredValue.data = LongBytes.toBytes((Long) memoryObject);
            return newStoredValue;
        } else if (memoryObject instanceof String) {
            // Uses the platform default charset, the same as putString uses for the disk copy.
            newStoredValue.data = ((String) memoryObject).getBytes();
            return newStoredValue;
        } else if (memoryObject instanceof Parcelable) {
            newStoredValue.data = ParcelBytes.toBytes((Parcelable) memoryObject);
            return newStoredValue;
        } else {
            Cache.Entry storedValue = diskStore.getValue(key);
            if (storedValue != null) {
                newStoredValue.data = storedValue.data;
            }
            return newStoredValue;
        }
    }

    protected void putInMemory(String key, Object value, long expire) {
        memoryCache.put(key, value, expire);
    }

    protected void putDefault(String key, Object value) {
        // -2 is passed as the expiry for every put value; a negative expiry never runs out, so
        // MemoryCache keeps the value until it is evicted or removed.
        putInMemory(key, value, -2L);
    }

    protected void removeFromMemory(String key) {
        memoryCache.remove(key);
    }

    /**
     * Removes the key right away, then again on the serial executor. The queued removal runs after
     * any writeAsync calls already queued for this key, so an earlier pending put cannot restore
     * it. Nothing happens while diskStore is null.
     */
    protected void removeFromDisk(final String key) {
        final EncryptedDiskStore store = this.diskStore;
        if (store != null) {
            store.removeValue(key);
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    store.removeValue(key);
                }
            });
        }
    }

    protected Object getFromMemory(String key) {
        return memoryCache.get(key);
    }

    /**
     * Returns the memory object as stored (for example a Long or a String). Otherwise it returns
     * the raw decrypted byte[] from disk, or null when neither layer has the key, so callers must
     * handle both forms.
     */
    public Object get(Context context, String key) {
        Object memoryObject = getFromMemory(key);
        if (memoryObject != null) {
            return memoryObject;
        }
        EncryptedDiskStore.StoredValue storedValue = readRaw(context, key);
        return (storedValue == null || storedValue.data == null) ? memoryObject : storedValue.data;
    }

    /**
     * The value is boxed to Long in memory, so readRaw encodes it back through LongBytes.
     */
    public void putLong(Context context, String key, long value) {
        if (key != null) {
            putDefault(key, value);
            EncryptedDiskStore.StoredValue storedValue = new EncryptedDiskStore.StoredValue();
            storedValue.data = LongBytes.toBytes(value);
            writeAsync(context, key, storedValue);
        }
    }

    public void putString(Context context, String key, String value) {
        // A null value is ignored rather than stored. Use remove to clear a key.
        if (key != null && value != null) {
            putDefault(key, value);
            EncryptedDiskStore.StoredValue storedValue = new EncryptedDiskStore.StoredValue();
            storedValue.data = value.getBytes();
            writeAsync(context, key, storedValue);
        }
    }

    /**
     * Memory is cleared first, so get stops returning the value at once. initDiskStore runs next,
     * so removeFromDisk has a store to act on even before any put.
     */
    public void remove(Context context, String key) {
        removeFromMemory(key);
        initDiskStore(context);
        removeFromDisk(key);
    }

    public void register(Object listener) {
        addReceiver(listener);
    }

    public void unregister(Object listener) {
        removeReceiver(listener);
    }

    protected void dispatch(Event event) {
        dispatchEvent(event);
    }
}
