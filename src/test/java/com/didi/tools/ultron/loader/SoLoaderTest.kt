package com.didi.tools.ultron.loader

import com.didi.tools.ultron.loader.elf.ElfParser
import com.didi.tools.ultron.loader.download.Downloader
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
import java.net.InetSocketAddress
import java.security.MessageDigest

/** Remote .so download through the loader's Downloader and the ELF reading that SoLoader does on it. */
@RunWith(RobolectricTestRunner::class)
class SoLoaderTest {
    private lateinit var server: HttpServer
    private lateinit var dir: File
    // A real shared object of this machine: the JDK's zip library (x86_64 or arm64 alike).
    private val bytes = File(System.getProperty("java.home"), "lib/" + System.mapLibraryName("zip")).readBytes()

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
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
    fun downloadsRecordFromServerAndReadsItsElfDependencies() {
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        val task = Downloader.TaskInfo(dir, "libzip.so", url("libzip.so"), md5)

        assertTrue(Downloader.downloadWithRetry(task).isSuccess)

        val needed = ElfParser(File(dir, "libzip.so")).use { it.parseNeededDependencies() }
        assertTrue(needed.toString(), needed.contains("libc.so.6"))
    }

    @Test
    fun rejectsDownloadWhoseMd5DiffersFromRecord() {
        val task = Downloader.TaskInfo(dir, "libbad.so", url("libbad.so"), "0".repeat(32))

        assertTrue(Downloader.downloadWithRetry(task).isFailure)
        assertFalse(File(dir, "libbad.so").exists())
    }
}
