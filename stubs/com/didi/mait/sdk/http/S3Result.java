package com.didi.mait.sdk.http;

import java.util.List;

/** Stand-in for the file server's reply to a download-URL request (com.didi.mait, not served). */
public class S3Result {
    public List<String> msg;
}
