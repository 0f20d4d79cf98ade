/*
 * Checks that FileUtil reports failure by throwing IOException, both when asked to unzip an
 * archive that does not exist and when asked to write bytes into a folder that was never created.
 */
package com.didi.sdk.onehotpatch.commonstatic.util;

import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipOfAMissingArchiveTellsTheCaller() {
        File missing = new File(tmp.getRoot(), "patch.zip");
        assertThrows(IOException.class, () -> FileUtil.unzip(missing, tmp.getRoot() + "/out"));
    }

    @Test
    public void writeFileIntoAMissingFolderTellsTheCaller() {
        File target = new File(tmp.getRoot(), "no-such-dir/patch.dex");
        // The folder under the temporary root is never created, so the write has nowhere to go.
        assertThrows(IOException.class, () -> FileUtil.writeFile(new byte[] {1, 2}, target));
    }
}
