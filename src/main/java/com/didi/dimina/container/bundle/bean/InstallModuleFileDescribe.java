/*
 * Pairs a module with its unpack folder; the archive path is derived from that folder rather than
 * stored.
 */
package com.didi.dimina.container.bundle.bean;

/**
 * Where one downloaded module is unpacked: its folder (absolute, and relative to the bundle root)
 * and the zip beside it.
 */
public class InstallModuleFileDescribe {
    private final DMConfigBean.AppModulesBean module;
    /**
     * Only toString reads it here.
     */
    private String relativePath;
    /**
     * Must be set before either getter. It is the target folder and, with .zip added, the archive:
     * /f/dimina/app1/1.0/main gives /f/dimina/app1/1.0/main.zip.
     */
    private String cacheAbsolutePath;

    public InstallModuleFileDescribe(DMConfigBean.AppModulesBean module) {
        this.module = module;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setCacheAbsolutePath(String cacheAbsolutePath) {
        this.cacheAbsolutePath = cacheAbsolutePath;
    }

    public String getFilesAbsolutePath() {
        return cacheAbsolutePath;
    }

    public String getZipPath() {
        return cacheAbsolutePath + ".zip";
    }

    @Override
    public String toString() {
        return "InstallModuleFileDescribe{" + module + ", relativePath=" + relativePath + '}';
    }
}
