/*
 * Carries out one HTTP or HTTPS request for a download behind the Connection interface, optionally
 * limited to a byte range. Instances come from HttpConnectionFactory. The constructor only stores
 * the URL and range, and connect does all the network work, recording the status code and opening
 * the response stream. getContentLength, isSuccessful and getInputStream read the state connect
 * leaves behind, so they belong after it returns; disconnect closes both the connection and the
 * stream.
 */
package com.didichuxing.download.net;

import com.didichuxing.download.NetworkUtils;
import com.didichuxing.upgrade.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpConnection implements Connection {
    private String url;
    private long rangeStart;
    private long rangeEnd;

    private HttpURLConnection connection;
    private InputStream inputStream;
    /**
     * 0 until connect reads the status, so isSuccessful reports false before any request.
     */
    private int responseCode;

    HttpConnection(String url, long rangeStart, long rangeEnd) {
        this.url = url;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    @Override
    public int getContentLength() {
        return connection.getContentLength();
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public boolean isSuccessful() {
        int code = getResponseCode();
        // Any 2xx counts; a ranged request normally gets 206 Partial Content and a whole-file
        // request gets 200.
        return code >= 200 && code < 300;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public void connect(boolean head) throws IOException {
        Logger.log("UpgradeSDK_HttpClient", " start to build https url connection  " +
                System.currentTimeMillis());
        URL urlInstance = new URL(url);
        if (url.startsWith("https")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlInstance.openConnection();
            // The socket factory comes from a fresh context; if the context cannot be built,
            // connect fails with an IOException instead of falling back to plain HTTP.
            SSLContext sslContext = createSslContext();
            if (sslContext == null) {
                throw new IOException("create ssl context failed.");
            }
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection = httpsURLConnection;
        } else {
            connection = (HttpURLConnection) urlInstance.openConnection();
        }
        // Asking for identity encoding keeps the server from compressing the body, so
        // Content-Length and range offsets count raw file bytes.
        connection.setRequestProperty("Accept-Encoding", "identity");
        // 30 seconds both for connecting and for each read; a longer stall throws
        // SocketTimeoutException from connect or from reads on the stream.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);

        if (head) {
            connection.setRequestMethod("HEAD");
        }

        connection.setDefaultUseCaches(false);
        // Both ends zero means a full download with no Range header; otherwise the range is
        // inclusive, e.g. start 100 and end 199 asks for 100 bytes.
        if (rangeStart != 0 || rangeEnd != 0) {
            //仅下载指定范围分范围下载
            connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
        }

        // getResponseCode sends the request; status and stream are captured here so the getters
        // later need no network call.
        responseCode = connection.getResponseCode();
        // For a status of 400 or above HttpURLConnection throws here, so connect ends in an
        // IOException with responseCode already set.
        inputStream = connection.getInputStream();
        Logger.log("UpgradeSDK_HttpClient", " build https url connection done " +
                System.currentTimeMillis());
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
        if (inputStream != null) {
            NetworkUtils.close(inputStream);
        }
    }

    /**
     * 使用系统默认的证书校验创建 ssl 上下文
     *
     * @return ssl 上下文
     */
    private SSLContext createSslContext() {
        try {
            // Passing null key and trust managers makes init use the platform defaults, so server
            // certificates are checked against the system trust store.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    static class HttpConnectionFactory implements ConnectionFactory {
        @Override
        public Connection create(String url, long start, long end) {
            // Delegates, so callers that need the concrete type, e.g. for getResponseCode, can
            // call newHttpConnection directly.
            return newHttpConnection(url, start, end);
        }

        public HttpConnection newHttpConnection(String url, long start, long end) {
            return new HttpConnection(url, start, end);
        }
    }
}
