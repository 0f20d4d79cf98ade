/*
 * Tests DownloadHelper and UploadHelper against a loopback HttpServer on a free port. setUp starts
 * AppHost, serves a fixed text at /file.txt and, at /upload, answers JSON saying whether the
 * request was multipart with the expected file part and form field; two tests add their own paths.
 * Each helper reports through the shared JsCallback, which puts the JSON result or the exception
 * into a queue that the test polls with a 10 second timeout, one poll per call. tearDown stops the
 * server at once.
 */
package com.didi.dimina.container.jsbridge.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bralavan.chengxin.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The mini-program network bridge's download and upload against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBridgeHelpersTest {
    private static final String CONTENT = "bundle file content";
    private HttpServer server;
    private String base;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Holds at most 4 results; add throws when it is full, and no test makes more than two calls.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
    private final JsCallback callback = new JsCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            results.add(result);
        }

        @Override
        public void onFailure(Exception e) {
            results.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.txt", exchange -> {
            byte[] body = CONTENT.getBytes(StandardCharsets.UTF_8);
            // A fixed length, so the download is sent with a matching Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Reads the whole body and answers three booleans: multipart/form-data content type, a
        // part named avatar with filename photo.txt holding CONTENT, and a part named user holding
        // tom.
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // Reads until end of stream, -1.
                for (int n; (n = in.read(buffer)) != -1; ) received.write(buffer, 0, n);
            }
            String multipart = received.toString("UTF-8");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ("{\"multipart\":" + (type != null && type.startsWith("multipart/form-data"))
                    + ",\"hasFile\":" + (multipart.contains("name=\"avatar\"; filename=\"photo.txt\"") && multipart.contains(CONTENT))
                    + ",\"hasField\":" + (multipart.contains("name=\"user\"") && multipart.contains("tom")) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Built from the port actually bound, since it was chosen at create time.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsIntoFileAndFailsOnMissingResource() throws Exception {
        RequestArgs.DownloadArgs args = new RequestArgs.DownloadArgs();
        args.url = base + "/file.txt";
        // A temp file path as the target; the result's tempFilePath is read back to compare
        // contents.
        args.filePath = File.createTempFile("download", ".txt").getAbsolutePath();
        new DownloadHelper().download(args, client, callback);

        // poll returns null on timeout, which assertNotNull turns into a failure if no callback
        // came.
        JSONObject result = (JSONObject) results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(200, result.getInt("statusCode"));
        assertEquals(CONTENT, new String(Files.readAllBytes(new File(result.getString("tempFilePath")).toPath()), StandardCharsets.UTF_8));

        // No context serves this path, so the second download is expected to reach onFailure with
        // an exception.
        args.url = base + "/missing.txt";
        new DownloadHelper().download(args, client, callback);
        assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof Exception);
    }

    @Test
    public void uploadsFileAndFormFieldsAsMultipart() throws Exception {
        // Named photo.txt in the temp directory because the handler checks that filename; the temp
        // file is only used to find the directory.
        File file = new File(File.createTempFile("upload", "").getParentFile(), "photo.txt");
        Files.write(file.toPath(), CONTENT.getBytes(StandardCharsets.UTF_8));
        RequestArgs.UploadArgs args = new RequestArgs.UploadArgs();
        args.url = base + "/upload";
        args.filePath = file.getAbsolutePath();
        args.fieldName = "avatar";
        // A page may send no headers.
        args.formData = Collections.singletonMap("user", "tom");
        new UploadHelper().upload(args, client, callback);

        JSONObject result = (JSONObject) results.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals("200", result.getString("statusCode"));
        // A JSON response body comes back as a JSON object under data.
        JSONObject data = result.getJSONObject("data");
        assertTrue(data.getBoolean("multipart"));
        assertTrue(data.getBoolean("hasFile"));
        assertTrue(data.getBoolean("hasField"));
    }

    @Test
    public void uploadAnsweredWithPlainTextSucceedsWithTheText() throws Exception {
        // Drains the request, then answers with the plain text saved instead of JSON.
        server.createContext("/upload-text", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                while (in.read(new byte[4096]) != -1) ;
            }
            byte[] body = "saved".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        RequestArgs.UploadArgs args = new RequestArgs.UploadArgs();
        args.url = base + "/upload-text";
        args.filePath = File.createTempFile("upload", ".txt").getAbsolutePath();
        args.fieldName = "avatar";
        args.formData = Collections.emptyMap();
        new UploadHelper().upload(args, client, callback);

        JSONObject result = (JSONObject) results.poll(10, TimeUnit.SECONDS);
        // A body that is not JSON is passed on as the data string as it is.
        assertEquals("saved", result.getString("data"));
    }

    @Test
    public void formDataReachesTheServerAsTypedAndMayBeLeftOut() throws Exception {
        // Echoes the raw multipart body so the test can see how each field was written.
        server.createContext("/upload-echo", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        RequestArgs.UploadArgs args = new RequestArgs.UploadArgs();
        args.url = base + "/upload-echo";
        args.filePath = File.createTempFile("upload", ".txt").getAbsolutePath();
        args.fieldName = "avatar";
        args.formData = Collections.singletonMap("note", "leave at 3号门");
        new UploadHelper().upload(args, client, callback);
        // The field value sits between the part's blank header line and its closing CRLF
        // unchanged, non-ASCII text included.
        assertTrue(((JSONObject) results.poll(10, TimeUnit.SECONDS)).getString("data").contains("\r\n\r\nleave at 3号门\r\n"));

        // With no form data at all the upload still goes through with status 200.
        args.formData = null;
        new UploadHelper().upload(args, client, callback);
        assertEquals("200", ((JSONObject) results.poll(10, TimeUnit.SECONDS)).getString("statusCode"));
    }
}
