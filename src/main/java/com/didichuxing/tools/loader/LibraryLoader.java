/*
 * Extracts the xz-compressed native libraries under the "faceoff" assets folder into the app's
 * files dir and checks each extracted file against an md5 list read from the "faceoff/md5" asset.
 * scanAssets fills the shared static maps expectedMd5s and installed, then sets scanned.
 * loadLibrary runs that scan on first use, then skips, re-extracts or first extracts the requested
 * library depending on its recorded and current md5. It ends by passing the class loader and files
 * dir to TaskExecutor.installNativeLibraryPath. Registered listeners are told whether each call
 * loaded, skipped or failed the library.
 */
package com.didichuxing.tools.loader;

import android.content.Context;
import android.content.res.AssetManager;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.tukaani.xz.XZInputStream;

public class LibraryLoader {
    private static Logger logger = LoggerFactory.getLogger("faceoff", "faceoff");

    /**
     * Set to true only when scanAssets reaches its end without an exception, so until then every
     * loadLibrary call scans again.
     */
    public static boolean scanned = false;

    /**
     * 是否已安装
     */
    public static Map<String, Boolean> installed = new HashMap<>();

    /**
     * Keys are extracted ".so" file names and values are md5 hex strings; the map is filled from
     * the asset list only while it is empty.
     */
    public static Map<String, String> expectedMd5s = new HashMap<>();

    /**
     * Notified in registration order, on the thread that called loadLibrary.
     */
    private static List<LoadListener> listeners = new ArrayList<>();

    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Reads the expected md5 list from the "faceoff" assets and marks every
     * library whose extracted copy in the files dir already matches it.
     */
    public static void scanAssets(final Context context) {
        // Any exception, including one from a malformed md5 line, is caught here and leaves
        // scanned false.
        try {
            File root = context.getFilesDir();

            if (!root.exists()) {
                root.mkdirs();
            }

            AssetManager am = context.getAssets();
            String[] libs = am.list("faceoff");

            // Each line is split at its first colon, e.g. "libfoo.so:ab12" gives key "libfoo.so"
            // and value "ab12"; a line with no colon makes substring throw.
            if (expectedMd5s.size() == 0 && libs.length > 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("faceoff/md5")));
                String line = br.readLine();
                while (line != null) {
                    String key = line.substring(0, line.indexOf(":"));
                    String value = line.substring(line.indexOf(":") + 1, line.length());
                    expectedMd5s.put(key, value);
                    line = br.readLine();
                }
            }

            for (int i = 0; i < libs.length; i++) {
                String soPath = libs[i];
                // Only ".xz" entries count as libraries, so the md5 list asset itself is passed
                // over.
                if (!soPath.endsWith(".xz")) {
                    continue;
                }

                // Every ".xz" in the name is replaced, e.g. asset "libfoo.xz" maps to file
                // "libfoo.so".
                File lib = new File(root, soPath.replace(".xz", ".so"));
                String curMd5 = computeMd5(lib);


                // Keys in installed are asset names ending in ".xz", while expectedMd5s is looked
                // up by the ".so" file name.
                if (curMd5.equalsIgnoreCase(expectedMd5s.get(lib.getName()))) {
                    installed.put(soPath, true);
                }
            }

            scanned = true;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * lib is an asset name such as "libfoo.xz"; returns false only when an exception is thrown,
     * and true even when no asset matches lib.
     */
    public static boolean loadLibrary(final Context context, String lib) {
        if (!scanned) {
            scanAssets(context);
        }

        boolean ret = true;
        try {
            File root = context.getFilesDir();
            // A library marked during the scan or by an earlier call is neither hashed nor copied
            // again.
            if (installed.containsKey(lib) && installed.get(lib)) {
                notifySkipped(lib);
                logger.info("skip " + lib);
            } else {
                AssetManager am = context.getAssets();
                String[] libs = am.list("faceoff");

                for (int i = 0; i < libs.length; i++) {
                    String soPath = libs[i];
                    // Asset names match case-insensitively; with no match nothing is extracted,
                    // but the files dir is still installed below.
                    if (!soPath.equalsIgnoreCase(lib)) {
                        continue;
                    }

                    File so = new File(root, lib.replace(".xz", ".so"));
                    if (so.exists()) {
                        String curMd5 = computeMd5(so);
                        // A file whose md5 differs from the list is deleted and written again from
                        // the asset.
                        if (!curMd5.equalsIgnoreCase(expectedMd5s.get(so.getName()))) {

                            so.delete();
                            logger.info("delete " + lib);

                            XZInputStream is = new XZInputStream(context.getAssets().open("faceoff/" + lib));

                            // copyStream rethrows its IO errors unchecked, so a failed copy is
                            // reported as failed and not marked installed.
                            copyStream(is, so);
                            is.close();
                            installed.put(lib, true);
                            notifyLoaded(lib);
                            logger.info("release " + lib);
                        } else {
                            notifySkipped(lib);
                            logger.info("skip " + lib);
                        }
                    } else {
                        // With no file present yet, the asset is decompressed straight into the
                        // new ".so" file.
                        XZInputStream is = new XZInputStream(context.getAssets().open("faceoff/" + lib));

                        copyStream(is, so);
                        is.close();
                        installed.put(lib, true);
                        notifyLoaded(lib);
                        logger.info("release " + lib);
                    }
                }
            }

            // Runs on the skip path too, so every successful call ends by installing the files
            // dir.
            TaskExecutor.installNativeLibraryPath(context.getClassLoader(), root);
            logger.info("installNativeLibraryPath " + root.getAbsolutePath());

        } catch (IOException e) {
            ret = false;
            notifyFailed(lib);
            e.printStackTrace();
        } catch (Throwable e) {
            // RuntimeExceptions thrown by copyStream land here, so the listeners hear onFailed.
            ret = false;
            notifyFailed(lib);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * No duplicate check is made, so a listener added twice is notified twice.
     */
    public static void addListener(LoadListener l) {
        listeners.add(l);
    }

    public static void notifyLoaded(String lib) {
        for (LoadListener l : listeners) {
            l.onLoaded(lib);
        }
    }

    public static void notifyFailed(String lib) {
        for (LoadListener l : listeners) {
            l.onFailed(lib);
        }
    }

    public static void notifySkipped(String lib) {
        for (LoadListener l : listeners) {
            l.onSkipped(lib);
        }
    }


    /**
     * 拷贝InputStream 到 File 中
     */
    private static void copyStream(final InputStream is, final File per) {
        try {
            // Opening the stream truncates any existing file; each 4096-byte chunk is flushed as
            // soon as it is written.
            FileOutputStream fos = new FileOutputStream(per);
            final byte[] buf = new byte[4096];
            int n;

            while ((n = is.read(buf)) != -1) {
                fos.write(buf, 0, n);
                fos.flush();
            }
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Wrapped unchecked so loadLibrary's Throwable handler reports the copy as failed.
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the hex md5 of the file, or an empty string when the file cannot be opened, e.g.
     * before its first extraction.
     */
    private static String computeMd5(File f) {
        try {
            InputStream is = new FileInputStream(f);
            return computeMd5(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes in 8192-byte chunks; signum 1 makes BigInteger treat the digest as positive, so
     * toString(16) gives lowercase hex with no leading zeros.
     */
    private static String computeMd5(InputStream fis) {
        BigInteger bigInt = null;
        try {
            byte[] buffer = new byte[8192];
            int numRead = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, numRead);
            }
            byte[] digestBytes = digest.digest();
            bigInt = new BigInteger(1, digestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bigInt.toString(16);
    }
}
