/*
 * Reads a whole asset file into a single string as UTF-8 text.
 */
package com.didi.payment.base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AssetReader {
    public AssetReader() {
    }

    public static String readAsset(Context context, String assetName) {
        try {
            // A missing or unopenable asset falls through to the outer catch, and the method
            // returns null.
            InputStream is = context.getAssets().open(assetName);
            InputStreamReader sr = null;

            try {
                sr = new InputStreamReader(is, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            BufferedReader br = new BufferedReader(sr);

            StringBuffer str = new StringBuffer();
            String line;
            // A read error keeps the lines read so far
            try {
                // A newline is appended after every line read, so any non-empty result ends with a
                // newline; for example, lines a and b give "a\nb\n".
                for(; (line = br.readLine()) != null; str.append("\n")) {
                    str.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty asset yields an empty string rather than null.
            return str.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
