/*
 * Holds static helpers for the downloader: closing a stream without passing on its IOException,
 * checking for an active network, and printing byte counts in B, KB, MB or GB units.
 */
package com.didichuxing.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.IOException;

public class NetworkUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // The lookup goes through the application context; a missing service, no active network or
        // an unavailable one all give false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    public static String formatFileSize(long size) {
        // Values below 1024, including negative ones, print as plain bytes.
        if (size < 1024) {
            return String.valueOf(size) + "B";
        }
        long kiloBytes = size / 1024;
        if (kiloBytes < 1024) {
            return String.valueOf(kiloBytes) + "KB";
        }
        long megaBytes = kiloBytes / 1024;
        if (megaBytes < 1024) {
            long hundredths = megaBytes * 100;
            return String.valueOf(hundredths / 100) + "." + String.valueOf(hundredths % 100) + "MB";
        }
        // From 1024 MB up, two decimals come from 1024ths: 1536 MB gives 153600 / 1024 = 150
        // hundredths, printed as 1.50GB.
        long hundredths = megaBytes * 100 / 1024;
        return String.valueOf(hundredths / 100) + "." + String.valueOf(hundredths % 100) + "GB";
    }
}
