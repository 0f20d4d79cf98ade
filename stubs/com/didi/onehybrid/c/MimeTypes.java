package com.didi.onehybrid.c;

import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * Stand-in for the web engine's file helper (com.didi.onehybrid, not served): the MIME type of a
 * URL from its file extension, or null.
 */
public final class MimeTypes {
    private MimeTypes() {
    }

    public static String ofUrl(String url) {
        if (url == null) return null;
        String path = Uri.parse(url).getPath();
        if (path == null) return null;
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
