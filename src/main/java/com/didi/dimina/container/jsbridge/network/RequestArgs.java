/*
 * Plain argument holders for the bridge's calls. A common url, timeout and headers are extended
 * with fields for plain requests, uploads and downloads.
 */
package com.didi.dimina.container.jsbridge.network;

import java.util.Map;

public class RequestArgs {
    public String url;
    public long timeout;
    public Map<String, String> headers;

    public static class RequestOptions extends RequestArgs {
        /**
         * RequestHelper handles only GET and POST, and it parses the response as JSON only when
         * dataType is exactly "json".
         */
        public String method = "GET";
        public String dataType = "json";
        /**
         * Used as a POST body only when params is null or empty.
         */
        public Object rawData;
        public Map<String, Object> params;
    }

    public static class UploadArgs extends RequestArgs {
        public String filePath;
        public String fieldName;
        public Map<String, Object> formData;
    }

    public static class DownloadArgs extends RequestArgs {
        public String filePath;
    }
}
