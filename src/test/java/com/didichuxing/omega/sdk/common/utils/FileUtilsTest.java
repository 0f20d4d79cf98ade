package com.didichuxing.omega.sdk.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A file name that is no regular expression is matched as a wildcard: a '?' after a '*' takes
     * one character wherever the '*' ends, so "*?1.txt" takes any name with at least one
     * character before "1.txt" and "*x*?" any name with at least one character after an 'x'.
     */
    @Test
    public void deletesTheFilesAWildcardWithAStarThenAQuestionMarkMatches() throws Exception {
        File logs = tmp.newFolder("logs");
        File log = new File(logs, "omega_a1.txt");
        File other = new File(logs, "omega_a2.txt");
        File old = tmp.newFolder("old");
        File longName = new File(old, "x22");
        File shortName = new File(old, "x");
        for (File file : new File[] { log, other, longName, shortName }) {
            assertTrue(file.createNewFile());
        }

        FileUtils.deleteMatchingFiles(Arrays.asList(new File(logs, "*?1.txt"), new File(old, "*x*?")));

        assertFalse(log.exists());
        assertTrue(other.exists());
        assertFalse(longName.exists());
        assertTrue(shortName.exists());
    }
}
