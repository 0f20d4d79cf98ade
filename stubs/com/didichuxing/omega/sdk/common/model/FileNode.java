/*
 * File tree node whose children and size can be set but never read back.
 */
package com.didichuxing.omega.sdk.common.model;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the telemetry SDK's file tree node (not served).
 */
public class FileNode {
    public final File file;
    public final boolean directory;
    public FileNode parent;
    private List<FileNode> children;
    private long size;

    public FileNode(File file, boolean directory) {
        this.file = file;
        this.directory = directory;
    }

    public void setChildren(List<FileNode> children) {
        this.children = children;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
