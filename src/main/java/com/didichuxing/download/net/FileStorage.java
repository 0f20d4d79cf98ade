/*
 * Declares the file operations the manager relies on: finding final and temp files, creating the
 * finished file, and checking storage and free space.
 */
package com.didichuxing.download.net;

import java.io.File;
import java.io.IOException;

public interface FileStorage {
    File createFile(String fileName) throws IOException;

    File findFile(String fileName);

    File getFile(String fileName);

    File getTempFile(String fileName) throws IOException;

    boolean hasSpace(long bytes);

    boolean isStorageAvailable();
}
