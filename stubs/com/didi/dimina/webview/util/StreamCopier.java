package com.didi.dimina.webview.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the web engine's stream helper (com.didi.dimina.webview, not in this tree): copies
 * a stream to the end and closes both; false when reading or writing fails.
 */
public class StreamCopier {

    public static boolean copy(InputStream in, OutputStream out) {
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
