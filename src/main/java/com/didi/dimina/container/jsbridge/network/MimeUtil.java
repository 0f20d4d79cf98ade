/*
 * Maps a file path to a MIME type through Android's MimeTypeMap.
 */
package com.didi.dimina.container.jsbridge.network;

import android.webkit.MimeTypeMap;

class MimeUtil {
    /**
     * The MIME type of a file from its extension; unknown extensions are sent as binary data.
     */
    static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }
}
