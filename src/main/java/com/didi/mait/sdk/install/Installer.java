/*
 * Unpacks a staged bundle directory into the install directory. installBundle reads config.json
 * from the staging directory and extracts each eagerly loaded module zip into
 * targetDir/moduleName/version. It copies config.json across only after BundleUtils confirms that
 * the modules are installed. unzipBundle is also used for single-module installs and leaves a
 * .SUCCESS marker in each directory it extracts. Both methods are static synchronized on this
 * class, so calls to them run one at a time.
 */
package com.didi.mait.sdk.install;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.util.BundleUtils;
import com.didi.mait.sdk.util.FileUtils;
import com.didi.mait.sdk.util.Logger;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;

public class Installer {

    /**
     * Returns the config on success and null otherwise. The staging directory is deleted in every
     * case, including when config.json cannot be read.
     */
    static synchronized BundleConfig installBundle(String bundleZipDir, String targetDir) {
        Logger.debug("Installer", "install, srcDir: " + bundleZipDir + ", dstDir: " + targetDir);
        BundleConfig result = null;
        String configPath = bundleZipDir + "/config.json";
        BundleConfig config = BundleUtils.readConfig(bundleZipDir);
        if (config != null) {
            for (BundleConfig.Module module : config.modules) {
                // Modules with lazy_download set to 1 are not extracted here.
                if (module.lazy_download == 1) {
                    continue;
                }
                String zipPath = bundleZipDir + "/" + module.moduleName + ".zip";
                String outDirPath = targetDir + "/" + module.moduleName + "/" + module.version;
                // A module name or version that resolves outside either base directory, for
                // example one containing ../, is logged and skipped.
                if (!isInsideDir(bundleZipDir, zipPath) || !isInsideDir(targetDir, outDirPath)) {
                    Logger.error("Installer", "install, invalid module path: " + module.moduleName);
                    continue;
                }
                // The unzip result is not checked here; checkModulesInstalled below decides
                // whether the install succeeded.
                unzipBundle(zipPath, outDirPath);
            }
            if (BundleUtils.checkModulesInstalled(config, targetDir)) {
                FileUtils.copyFile(configPath, targetDir + "/config.json");
                Logger.debug("Installer", "install, success!");
                result = config;
            }
        }
        FileUtils.delete(bundleZipDir);
        return result;
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. The trailing
     * separator keeps /a/bundle from matching /a/bundle2, and the base directory itself does not
     * count as inside it. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false if the zip is missing or extraction throws, and in that case the zip is kept.
     * Once extraction succeeds, the zip is deleted even if writing the marker fails.
     */
    static synchronized boolean unzipBundle(String zipPath, String outPutDir) {
        boolean result = false;
        File file = new File(zipPath);
        if (file.exists()) {
            // Clears any earlier extraction so files from an older version do not mix with the new
            // ones.
            FileUtils.delete(outPutDir);
            try {
                ZipFile zipFile = new ZipFile(zipPath);
                zipFile.extractAll(outPutDir);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            try {
                // 写入安装成功标记文件
                File dstFile = new File(outPutDir, ".SUCCESS");
                dstFile.createNewFile();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.delete(zipPath);
            }
        }
        return result;
    }
}
