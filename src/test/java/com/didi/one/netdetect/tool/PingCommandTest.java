/*
 * Checks that the PingCommand and TraceRouteCommand builders render command lines from host,
 * count, timeout and hop settings. It also checks that buildCommand throws
 * IllegalArgumentException for a host that begins with "-" or contains ";". Finally it checks how
 * PingResult turns ping output into an address, success and failure counts, and an average time.
 */
package com.didi.one.netdetect.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingCommandTest {

    @Test
    public void buildsPingAndTracerouteLines() {
        PingCommand ping = new PingCommand.Builder().setHost("127.0.0.1").setCount(4).setTimeout(2)
                .build(RuntimeEnvironment.getApplication());
        // The order is -c count, -W timeout, host last.
        assertEquals("ping -c 4 -W 2 127.0.0.1", ping.buildCommand());
        TraceRouteCommand trace = new TraceRouteCommand.Builder().setHost("example.com").setMaxHops(30)
                .build(RuntimeEnvironment.getApplication());
        // Unlike ping's flags, traceroute's -m has no space before the hop count.
        assertEquals("traceroute -m30 example.com", trace.buildCommand());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesHostThatLooksLikeAnOption() {
        // A host starting with "-" would be read as a flag, so the command is refused when built.
        new PingCommand.Builder().setHost("-f").build(RuntimeEnvironment.getApplication()).buildCommand();
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesShellCharacters() {
        // The ";" could end the command and start another in a shell, so it is refused too.
        new PingCommand.Builder().setHost("a;rm").build(RuntimeEnvironment.getApplication()).buildCommand();
    }

    @Test
    public void parsesPingOutput() {
        String out = "PING h (10.0.0.1) 56(84) bytes of data.\n"
                + "64 bytes from 10.0.0.1: icmp_seq=1 ttl=64 time=10.0 ms\n"
                + "64 bytes from 10.0.0.1: icmp_seq=2 ttl=64 time=20.0 ms\n";
        // The first argument is the number of packets sent: 3 sent and 2 reply lines give
        // failCount 3 - 2 = 1, and averageTime (10.0 + 20.0) / 2 = 15.0.
        PingResult result = new PingResult(3, out, "");
        assertEquals("10.0.0.1", result.ip);
        assertEquals(2, result.successCount);
        assertEquals(1, result.failCount);
        assertEquals(15.0f, result.averageTime, 0.001f);
        // One lost packet is enough for isSuccess to be false.
        assertFalse(result.isSuccess());
        // With no output at all, averageTime is -1 and both sent packets count as failed.
        PingResult empty = new PingResult(2, "", "unreachable");
        assertEquals(-1f, empty.averageTime, 0f);
        assertEquals(2, empty.failCount);
        // One packet sent and no reply line also fails.
        assertFalse(new PingResult(1, "no replies", "").isSuccess());
    }
}
