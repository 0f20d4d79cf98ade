/*
 * Serves shared-object bytes over local HTTP and drives the loader's download and ELF reading on
 * them. setUp starts an HttpServer on a free loopback port that answers every /so/ path with the
 * JDK's zip library, and takes the app's private libs directory. The first test instead uses
 * SoServer as the so host named by ultron.so.host.
 */
package com.didi.tools.ultron.loader

import com.didi.tools.ultron.loader.elf.ElfParser
import com.didi.tools.ultron.loader.download.Downloader
import com.didi.tools.ultron.loader.model.SoRecord
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.bralavan.chengxin.AppHost
import java.io.File
import stubserver.ultron.SoServer
import java.net.InetSocketAddress

/** Remote .so download of the shipped config's record through the loader, and the ELF reading that SoLoader does on it. */
@RunWith(RobolectricTestRunner::class)
class SoLoaderTest {
    private lateinit var server: HttpServer
    private lateinit var dir: File
    // A real shared object of this machine: the JDK's zip library (x86_64 or arm64 alike).
    private val bytes = File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("zip")).readBytes()

    @Before
    fun setUp() {
        // Port 0 binds a free port; url reads the bound port back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every name under /so/ gets the same bytes, so url(name) only changes the file name asked
        // for.
        server.createContext("/so/") { exchange ->
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        dir = AppHost.start().getDir("libs", 0)
    }

    @After
    fun tearDown() = server.stop(0)

    private fun url(name: String) = "http://127.0.0.1:${server.address.port}/so/$name"

    @Test
    fun downloadsShippedConfigRecordFromSoHostAndReadsItsElfDependencies() {
        val host = SoServer()
        System.setProperty("ultron.so.host", host.start(0))
        try {
            // The app's start ran SoLoader.init; on this host its job stops before the config read.
            SoLoader.loadConfig()
            @Suppress("UNCHECKED_CAST")
            val records = SoLoader::class.java.getDeclaredField("records").apply { isAccessible = true }.get(SoLoader) as List<SoRecord>

            // first throws if the config has no such record, failing the test before any download.
            assertTrue(SoInstaller.downloadRecord(records.first { it.name == "lib/arm64-v8a/libopencv.so" }).isSuccess)

            val needed = ElfParser(SoInstaller.getLibraryFile("opencv")).use { it.parseNeededDependencies() }
            assertTrue(needed.toString(), needed.contains("libc.so.6"))
        } finally {
            System.clearProperty("ultron.so.host")
            host.stop()
        }
    }

    @Test
    fun rejectsDownloadWhoseMd5DiffersFromRecord() {
        // The expected digest is 32 hex characters, the length of an MD5, and does not match the
        // served bytes.
        val task = Downloader.TaskInfo(dir, "libbad.so", url("libbad.so"), "0".repeat(32))

        assertTrue(Downloader.downloadWithRetry(task).isFailure)
        // A rejected download leaves no file behind.
        assertFalse(File(dir, "libbad.so").exists())
    }
}
