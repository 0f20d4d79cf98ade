/*
 * Wraps a size-capped FileCache of 2 * 1024 * 1024 bytes, kept in a named folder under the app's
 * files directory, with encryption from a crypto library. A put replaces the entry's data with
 * ciphertext before storing it, and a get decrypts the stored bytes before returning them. The
 * cache is opened in the constructor only if the folder already exists. Otherwise every public
 * method creates it on first use through ensureInitialized. All public methods synchronize on the
 * instance. Crypto failures are printed, after which a get returns null and a put stores nothing.
 */
package com.didi.sdk.store;

import android.content.Context;

import com.didi.sdk.cache.Cache;
import com.didi.sdk.cache.FileCache;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

import java.io.File;
import java.io.IOException;

public class EncryptedDiskStore implements Cache {
    private FileCache diskCache;
    private File cacheDir;
    private boolean initialized;
    private Crypto crypto;

    /**
     * If the folder is missing, nothing is created here. The first public call creates it instead.
     */
    public EncryptedDiskStore(Context context, String cacheDirName) {
        crypto = new Crypto(new SharedPrefsBackedKeyChain(context), new SystemNativeCryptoLibrary());
        cacheDir = new File(context.getFilesDir().getAbsolutePath(), cacheDirName);
        if (cacheDir.exists()) {
            initialized = true;
            diskCache = new FileCache(cacheDir, 2 * 1024 * 1024);
            flush();
        }
    }

    /**
     * initialized is set before flush. flush calls ensureInitialized, which would otherwise call
     * this method again without end.
     */
    private void createDiskCache() {
        initialized = true;
        cacheDir.mkdirs();
        diskCache = new FileCache(cacheDir, 2 * 1024 * 1024);
        flush();
    }

    private void ensureInitialized() {
        if (!initialized) {
            createDiskCache();
        }
    }

    public static class StoredValue extends Cache.Entry {

    }

    public synchronized Cache.Entry getValue(String key) {
        ensureInitialized();
        if (key == null) {
            return null;
        }
        if (!crypto.isAvailable()) {
            return null;
        }
        Cache.Entry storedValue = this.diskCache.getValue(key);
        // Entries of one byte or less count as absent, the same as a missing key.
        if (storedValue == null || storedValue.data == null || storedValue.data.length <= 1) {
            return null;
        }
        try {
            // Decrypts in place on the returned entry. The empty Entity must match the one used in
            // putValue, or decryption fails.
            storedValue.data = crypto.decrypt(storedValue.data, new Entity(""));
            return storedValue;
        } catch (KeyChainException e) {
            e.printStackTrace();
        } catch (CryptoInitializationException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
        return null;
    }

    public synchronized void putValue(String key, Cache.Entry storedValue) {
        ensureInitialized();
        if (key == null || storedValue == null) {
            return;
        }
        if (!crypto.isAvailable()) {
            return;
        }
        try {
            // Overwrites the caller's entry data with ciphertext, so the caller's object no longer
            // holds plain bytes. When crypto is unavailable, the value is dropped without notice.
            storedValue.data = crypto.encrypt(storedValue.data, new Entity(""));
            diskCache.putValue(key, storedValue);
        } catch (KeyChainException e) {
            e.printStackTrace();
        } catch (CryptoInitializationException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }
    }

    public synchronized void flush() {
        ensureInitialized();
        diskCache.flush();
    }

    public synchronized void removeValue(String key) {
        ensureInitialized();
        diskCache.removeValue(key);
    }
}
