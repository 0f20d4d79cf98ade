/*
 * Runs a loopback server that serves page.html gzip-compressed with ETag v1. One test checks that
 * downloadToFile writes the decompressed page and returns false for a missing path. The other
 * calls connect, expecting 0, then checks whether isNotModified treats a request's if-none-match
 * header as matching the served ETag, and calls disconnect afterwards.
 */
package com.didi.dimina.webview.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralavan.chengxin.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

/** Offline web resources: fetching a page resource into a file, and the not-modified rule. */
@RunWith(RobolectricTestRunner.class)
public class HttpResourceLoaderTest {
    private static final String PAGE = "<html><body>offline page</body></html>";
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange -> {
            // The whole page is compressed in memory first, so the response length is known before
            // headers are sent.
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                out.write(PAGE.getBytes(StandardCharsets.UTF_8));
            }
            // Because the body is gzip, a file equal to the plain PAGE text shows that the loader
            // decompresses it.
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            exchange.getResponseHeaders().set("ETag", "v1");
            exchange.sendResponseHeaders(200, gz.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(gz.toByteArray());
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsResourceIntoFileAndRefusesMissingOne() throws Exception {
        File file = File.createTempFile("page", ".html");

        assertTrue(new HttpResourceLoader(base + "/page.html").downloadToFile(file));
        assertEquals(PAGE, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // The missing path gets a 404 and downloadToFile returns false; the same file is reused as
        // the target.
        assertFalse(new HttpResourceLoader(base + "/missing.html").downloadToFile(file));
    }

    @Test
    public void sameEtagCountsAsNotModified() {
        HttpResourceLoader same = new HttpResourceLoader(base + "/page.html");
        assertEquals(0, same.connect());
        // The request's if-none-match v1 equals the served ETag, so the resource counts as not
        // modified.
        assertTrue(same.isNotModified(Collections.singletonMap("if-none-match", "v1")));
        same.disconnect();

        HttpResourceLoader changed = new HttpResourceLoader(base + "/page.html");
        assertEquals(0, changed.connect());
        // v0 differs from the served ETag v1, so the resource counts as modified.
        assertFalse(changed.isNotModified(Collections.singletonMap("if-none-match", "v0")));
        changed.disconnect();
    }
}
