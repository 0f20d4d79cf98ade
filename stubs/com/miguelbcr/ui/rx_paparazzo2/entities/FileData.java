package com.miguelbcr.ui.rx_paparazzo2.entities;

import com.miguelbcr.ui.rx_paparazzo2.interactors.Dimensions;

import java.io.File;

/**
 * Stand-in for RxPaparazzo's picked file (library not served): the local copy and its size.
 */
public class FileData {
    private final File file;
    private final Dimensions originalDimensions;

    public FileData(File file, Dimensions originalDimensions) {
        this.file = file;
        this.originalDimensions = originalDimensions;
    }

    public File getFile() {
        return file;
    }

    public Dimensions getOriginalDimensions() {
        return originalDimensions;
    }
}
