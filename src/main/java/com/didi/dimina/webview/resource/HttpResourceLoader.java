/*
 * Fetches one URL over HTTP with caller-supplied headers and exposes that connection's status,
 * headers and a buffered, gzip-aware body stream. A caller opens the connection through connect,
 * reads status, headers or the stream, and then calls disconnect; downloadToFile does this whole
 * sequence itself. The connection and the cached response stream are instance state, so each
 * loader serves one request. isNotModified compares the server's validators with the request's
 * validators to decide whether a cached copy is still current.
 */
package com.didi.dimina.webview.resource;

import android.os.Looper;
import android.text.TextUtils;

import com.didi.dimina.webview.FusionEngine;
import com.didi.dimina.webview.util.StreamCopier;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpResourceLoader {
    public final String url;
    public Map<String, String> requestHeaders;
    /**
     * Set only when openConnection2 gets an HTTP connection, and the status and header getters
     * dereference it, so they need a successful open first.
     */
    public HttpURLConnection connection;
    /**
     * Built lazily by getResponseStream and then reused, so the body is wrapped only once.
     */
    private BufferedInputStream responseStream;

    public HttpResourceLoader(String url) {
        this.url = url;
        this.requestHeaders = new HashMap<>(1);
    }

    public HttpResourceLoader(String url, Map<String, String> requestHeaders) {
        this.url = url;
        this.requestHeaders = requestHeaders;
        // A null map is replaced with an empty one, so the field is never null after construction.
        if (this.requestHeaders == null) {
            this.requestHeaders = new HashMap<>(1);
        }
    }

    /**
     * Returns true only when the open succeeds, the status is 200, a stream is available and the
     * copy succeeds. Any IOException gives false, and the connection is released in every case.
     */
    public boolean downloadToFile(File file) {
        if (file == null) {
            return false;
        }
        boolean result;
        try {
            result = false;
            // Passing false skips the cookie lookup, and a non-zero code such as -101 skips the
            // status check entirely.
            int error = openConnection2(false);
            if (error == 0 && getResponseCode() == 200) {
                BufferedInputStream bufferedInputStream = getResponseStream();
                if (bufferedInputStream != null) {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    file.createNewFile();
                    OutputStream outputStream = new FileOutputStream(file);
                    result = StreamCopier.copy(bufferedInputStream, outputStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            disconnect();
        }
        return result;
    }

    /**
     * Opens the connection with cookies attached; returns 0 on success or a negative error code.
     */
    public int connect() {
        return openConnection2(true);
    }

    // Error codes: -100 not HTTP, -101 malformed URL, -102 I/O error, -103 timeout.
    private int openConnection2(boolean forceRefreshCookie) {
        try {
            URL u = new URL(url);
            URLConnection urlConnection = u.openConnection();
            if (urlConnection instanceof HttpURLConnection) {
                connection = (HttpURLConnection) urlConnection;
                connection.setConnectTimeout(5 * 1000);
                int readTime;
                // The read timeout comes from the config key read_timeout when it is an Integer,
                // in milliseconds. Otherwise it falls back to 10000 ms, e.g. a String value is
                // ignored.
                Object config = FusionEngine.getConfig("read_timeout");
                if (config != null && config instanceof Integer) {
                    readTime = (Integer) config;
                } else {
                    readTime = 10 * 1000;
                }
                connection.setReadTimeout(readTime);
                connection.setInstanceFollowRedirects(true);
                // Caller headers are applied first, so a non-empty cookie lookup overwrites any
                // Cookie entry in requestHeaders.
                if (requestHeaders != null && !requestHeaders.isEmpty()) {
                    for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (forceRefreshCookie) {
                    String cookies = CookieHelper.instance.getCookie(url);
                    if (!TextUtils.isEmpty(cookies)) {
                        connection.setRequestProperty("Cookie", cookies);
                    }
                }
                connection.connect();
                return 0;
            } else {
                return -100;
            }
        } catch (MalformedURLException ex) {
            return -101;
        } catch (IOException ex) {
            // SocketTimeoutException is a subclass of IOException, so it has to be tested inside
            // this catch to report -103 instead of -102. Only -102 prints a stack trace.
            if (ex instanceof SocketTimeoutException) {
                return -103;
            }
            ex.printStackTrace();
            return -102;
        }
    }

    /**
     * Reuses the open error codes, so any negative value means failure, e.g. a read timeout gives
     * -103 instead of a status.
     */
    public int getResponseCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException ex) {
            if (ex instanceof SocketTimeoutException) {
                return -103;
            }
            return -102;
        }
    }

    /**
     * Returns true for a 304, or for a 200 whose ETag equals the if-none-match entry or whose
     * Last-Modified equals the if-modified-since entry. For example, a 200 with ETag "abc" and
     * if-none-match "abc" counts as unmodified. The lookups use these exact lowercase keys.
     */
    public boolean isNotModified(Map<String, String> reqHeaders) {
        // With no request validators the response can't be matched, so a null or empty map returns
        // false without reading the status.
        if (reqHeaders == null || reqHeaders.isEmpty()) {
            return false;
        }
        int statusCode = getResponseCode();
        if (statusCode == 304) {
            return true;
        }
        if (statusCode == 200) {
            String etag = getHeader("ETag");
            if (!TextUtils.isEmpty(etag) && etag.equals(reqHeaders.get("if-none-match"))) {
                return true;
            }
            String innerLastModified = getHeader("Last-Modified");
            if (TextUtils.isEmpty(innerLastModified)
                    || !innerLastModified.equals(reqHeaders.get("if-modified-since"))) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getHeaderFields();
    }

    /**
     * Returns null when there is no connection or when getInputStream throws, such as on an error
     * status. A failure is not cached, so a later call tries again.
     */
    public BufferedInputStream getResponseStream() {
        if (connection != null && responseStream == null) {
            try {
                InputStream innerStream = connection.getInputStream();
                // Only a gzip content encoding is unwrapped, and any other encoding passes through
                // unchanged.
                boolean enableGZip = "gzip".equalsIgnoreCase(connection.getContentEncoding());
                if (enableGZip) {
                    innerStream = new GZIPInputStream(innerStream);
                }
                responseStream = new BufferedInputStream(innerStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return responseStream;
    }

    public void disconnect() {
        if (connection != null) {
            // Disconnecting may do network I/O, so keep it off the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // From the main thread the disconnect is queued and this method returns at once,
                // so the connection may still be open when it returns.
                AsyncDispatcher.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        connection.disconnect();
                    }
                });
            } else {
                connection.disconnect();
            }
        }
    }
}
