/*
 * String path helpers that resolve a component path against a page path and build a relative path
 * between two paths. Both helpers return an empty string when either input is empty.
 */
package com.didi.dimina.container.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class PathUtil {

    public static String resolveCanonicalPath(String pagePath, String comPath) {

        if (TextUtils.isEmpty(pagePath) || TextUtils.isEmpty(comPath)) {
            return "";
        }

        File folder = new File(pagePath);
        File parent = folder;
        // A path without a trailing slash is taken as a file, so resolution starts from its
        // parent; e.g. pages/index/index with ../comp/a resolves to pages/comp/a, made absolute
        // and canonical.
        if (!pagePath.endsWith("/")) {
            parent = folder.getParentFile();
        }
        File file = new File(parent, comPath);
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String relativePathTo(String fromPath, String toPath) {

        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return "";
        }

        char[] a1 = fromPath.toCharArray();
        char[] a2 = toPath.toCharArray();
        int pos = 0;
        int max = Math.min(fromPath.length(), toPath.length());
        // Skips the leading characters the two paths share, then adds one ../ for each separator
        // left in fromPath; e.g. /a/b/c.js to /a/d/e.js leaves b/c.js and d/e.js and gives
        // ../d/e.js.
        while (pos < max) {
            if (a1[pos] != a2[pos]) {
                break;
            }
            pos++;
        }
        fromPath = fromPath.substring(pos);
        toPath = toPath.substring(pos);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fromPath.split(File.separator).length - 1; i++) {
            sb.append("../");
        }
        sb.append(toPath);
        return sb.toString();
    }

}
