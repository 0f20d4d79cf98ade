/*
 * Sends signed form-encoded POST requests to one REST gateway URL for three API methods: vendor
 * query, SDK config and track upload. Each public call starts from buildCommonParams, adds its own
 * payload fields, assembles a signing key from PublicKeyConstants parts, signs the sorted
 * parameters with HMAC-MD5 through signParams, adds the "sign" field and posts through postHttps.
 * postHttps returns the response body joined into one string, or null when the connection or read
 * throws.
 */
package com.mobile.auth;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class TopApiClient {
    public static boolean enabled = true;
    /**
     * Logs the terminal info only in debug mode, then signs and posts a vendor query request.
     */
    public static String queryVendorList(String str) throws IOException {
        if (AuthLogger.isDebugEnabled())
            AuthLogger.log("getVordenList:" + str);
        Map<String, String> params = buildCommonParams("alibaba.aliqin.pns.vendor.query");
        params.put("terminal_info", str);
        // The signing key joins four constant parts, with fixed substrings taken from the second,
        // fourth and third; all three public calls build it with the same expression, and a
        // substring call throws if a part is shorter than its start or end index.
        String secretV4 = com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart1() +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart2().substring(2) +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart4().substring(0, 11) +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart3().substring(3);
        // "sign" is added only after signing, so it is never part of the signed string.
        String sign = signParams(params, secretV4, "hmac");
        params.put("sign", sign);
        return postHttps(new URL("https://eco.taobao.com/router/rest"), params);
    }

    /**
     * Form-encodes the map, posts it over HTTPS, and returns the whole response body as one
     * string, or null if opening, writing or reading throws.
     */
    private static String postHttps(URL url, Map<String, String> paramsMap) throws IOException {
        String content = null;
        InputStream inStream = null;
        OutputStream outStream = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        HttpsURLConnection conn = null;
        // Stays empty when buildQueryString returns null for an empty map, so an empty body is
        // posted.
        byte[] dataArray = new byte[0];
        String dataStr = buildQueryString(paramsMap, "utf-8");
        if (dataStr != null) {
            dataArray = dataStr.getBytes("utf-8");
        }
        SSLContext sslContext = null;
        try {
            // init with null key and trust managers uses the platform defaults; the socket factory
            // from this context is applied to the connection below.
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            AuthLogger.log(ExceptionFormatter.format(e));
        }
        try {
            sslContext.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            AuthLogger.log(ExceptionFormatter.format(e));
        }
        SSLSocketFactory ssf = sslContext.getSocketFactory();
        try {
            conn = (HttpsURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setSSLSocketFactory(ssf);
            // Both connect and read time out after 3000 ms, so each request can take about 6
            // seconds before failing.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestProperty("Host", url.getHost());
            conn.setRequestProperty("Accept", "text/xml,text/javascript");
            conn.setRequestProperty("User-Agent", "top-sdk-java");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            conn.connect();
            outStream = conn.getOutputStream();
            outStream.write(dataArray);
            // For an HTTP error status getInputStream throws, the catch logs it, and the method
            // returns null.
            inStream = conn.getInputStream();
            streamReader = new InputStreamReader(inStream, "utf-8");
            reader = new BufferedReader(streamReader);
            StringBuffer strbuf = new StringBuffer();
            String newLine = null;
            // Lines are joined without newline characters, so a multi-line body becomes one line.
            while ((newLine = reader.readLine()) != null) {
                strbuf.append(newLine);
            }
            content = new String(strbuf);
        } catch (Exception e) {
            AuthLogger.log(ExceptionFormatter.format(e));
        } finally {

            // Streams and the connection are closed even when the request failed; an IOException
            // thrown while closing propagates to the caller.
            if (inStream != null) {
                inStream.close();
            }
            if (streamReader != null) {
                streamReader.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (outStream != null) {
                outStream.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (AuthLogger.isDebugEnabled())
            AuthLogger.log("callHttpsApi:" + content);
        return content;
    }

    /**
     * Builds name=value pairs joined by "&", URL-encoding only the values and dropping any pair
     * whose name or value is null, empty or whitespace; for example {a:"x y", b:" "} gives
     * "a=x+y", and a null or empty map gives null.
     */
    private static String buildQueryString(Map<String, String> params, String enc) throws IOException {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder query = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        boolean hasParam = false;
        for (Map.Entry<String, String> entry : entries) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (isNotBlank(name) && isNotBlank(value)) {
                if (hasParam) {
                    query.append("&");
                } else {
                    hasParam = true;
                }
                query.append(name).append("=").append(URLEncoder.encode(value, enc));
            }
        }
        return query.toString();
    }

    /**
     * Sorts the keys, then concatenates each non-blank key and value with no separators; for
     * example {b:"2", a:"1"} gives "a1b2". With "hmac" that string is the HMAC-MD5 input with
     * appSecret as the key; any other method wraps it in appSecret on both sides and takes a plain
     * MD5.
     */
    private static String signParams(Map<String, String> paramsMap, String appSecret, String signMethod) throws IOException {
        String[] keyArray = paramsMap.keySet().toArray(new String[0]);
        Arrays.sort(keyArray);
        StringBuilder stringBuilder = new StringBuilder();
        if ("md5".equals(signMethod)) {
            stringBuilder.append(appSecret);
        }
        for (String key : keyArray) {
            String value = paramsMap.get(key);
            if (isNotBlank(key) && isNotBlank(value)) {
                stringBuilder.append(key).append(value);
            }
        }
        byte[] bytes;
        if ("hmac".equals(signMethod)) {
            bytes = hmacMd5(stringBuilder.toString(), appSecret);
        } else {
            stringBuilder.append(appSecret);
            bytes = md5OfString(stringBuilder.toString());
        }
        return bytesToHex(bytes);
    }

    /**
     * Converts each byte to two uppercase hex digits, padding with a leading zero; for example
     * 0x0A becomes "0A", so a 16-byte MD5 digest becomes 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex.toUpperCase());
        }
        return sign.toString();
    }

    /**
     * Both key and data are encoded as UTF-8; security exceptions are rethrown as IOException so
     * callers handle one exception type.
     */
    private static byte[] hmacMd5(String data, String key) throws IOException {
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes("utf-8"), "HmacMD5");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] bytes = mac.doFinal(data.getBytes("utf-8"));
            return bytes;
        } catch (GeneralSecurityException gse) {
            throw new IOException(gse.toString());
        }
    }

    /**
     * Same flow as queryVendorList, but with the config method name.
     */
    public static String getSdkConfig(String terminalInfo) throws IOException {
        if (AuthLogger.isDebugEnabled())
            AuthLogger.log("getSDKConfig:" + terminalInfo);
        Map<String, String> params = buildCommonParams("alibaba.aliqin.psc.query.config");
        params.put("terminal_info", terminalInfo);
        String secretV4 = com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart1() +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart2().substring(2) +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart4().substring(0, 11) +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart3().substring(3);
        String sign = signParams(params, secretV4, "hmac");
        params.put("sign", sign);
        return postHttps(new URL("https://eco.taobao.com/router/rest"), params);
    }


    private static byte[] md5(byte[] data) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest(data);
        } catch (GeneralSecurityException gse) {
            throw new IOException(gse.toString());
        }
    }

    /**
     * A HashMap keeps no order, which is why signParams sorts the keys; the timestamp is formatted
     * in the device's default time zone.
     */
    private static Map<String, String> buildCommonParams(String method) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", method);
        params.put("app_key", "YOUR_APP_KEY");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("format", "json");
        params.put("v", "2.0");
        params.put("sign_method", "hmac");
        return params;
    }


    /**
     * customer_id is added before signing, so it is covered by the signature along with
     * upload_info.
     */
    public static String uploadTrackInfo(String uploadInfo) throws IOException {
        if (AuthLogger.isDebugEnabled())
            AuthLogger.log("uploadUserTrackInfo:" + uploadInfo);
        Map<String, String> params = buildCommonParams("alibaba.aliqin.pns.info.upload");
        params.put("upload_info", uploadInfo);
        params.put("customer_id", "YOUR_CUSTOMER_ID");
        String secretV4 = com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart1() +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart2().substring(2) +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart4().substring(0, 11) +
                com.mobile.auth.gatewayauth.PublicKeyConstants.getKeyPart3().substring(3);
        String sign = signParams(params, secretV4, "hmac");
        params.put("sign", sign);
        return postHttps(new URL("https://eco.taobao.com/router/rest"), params);
    }

    /**
     * Encodes the string as UTF-8 before digesting, so non-ASCII text hashes by its UTF-8 bytes.
     */
    private static byte[] md5OfString(String str) throws IOException {
        byte[] dataAscii = str.getBytes("utf-8");
        return md5(dataAscii);
    }

    /**
     * Returns false for null, an empty string, or a string made only of whitespace, and true as
     * soon as one non-whitespace character is found.
     */
    private static boolean isNotBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return false;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
