/*
 * Extracts every module archive of an install in order, refuses any entry that would land outside
 * its folder, and reports one overall result. Archives are deleted only after all of them
 * extracted, so a failed install leaves every zip in place.
 */
package com.didi.dimina.container.bundle;

import com.didi.dimina.container.bundle.bean.InstallModuleFileDescribe;
import com.didi.dimina.container.bundle.callback.ResultCallback;
import com.didi.dimina.container.bundle.config.BundleFileOps;
import com.didi.dimina.container.util.DiminaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips each downloaded module archive into its module folder and removes the archive.
 */
public class ModuleUnzipper {

    public static void unzip(List<InstallModuleFileDescribe> describes, ResultCallback<Boolean> callback) {
        // A failure doesn't stop the loop; later archives are still extracted and the result
        // becomes false.
        boolean ok = true;
        for (InstallModuleFileDescribe describe : describes) {
            File zip = new File(describe.getZipPath());
            File dir = new File(describe.getFilesAbsolutePath());
            try {
                unzipTo(zip, dir);
            } catch (IOException e) {
                DiminaLog.logErrorWithException("ModuleUnzipper", "unzip " + zip, e);
                ok = false;
            }
        }
        if (ok) {
            for (InstallModuleFileDescribe describe : describes) {
                BundleFileOps.deleteFile(describe.getZipPath(), false);
            }
        }
        // The callback is called once, synchronously, on the caller's thread.
        callback.onResult(ok);
    }

    private static void unzipTo(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            boolean any = false;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve .. and symlinks, so an entry named ../x under /d/m
                // becomes /d/x and is refused. Comparing against root plus a separator also keeps
                // /d/m2 from passing as inside /d/m.
                String root = dir.getCanonicalPath();
                String target = out.getCanonicalPath();
                if (!target.equals(root) && !target.startsWith(root + File.separator)) {
                    // Files already written from earlier entries stay on disk when this throws.
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                any = true;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list a file with no
                // separate entry for its folder.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
            // ZipInputStream yields no entries for a file that isn't a zip, so both an empty
            // archive and a non-zip file end here.
            if (!any) {
                throw new IOException("empty or broken archive: " + zip);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // ZipInputStream.read returns -1 at the end of the current entry, so each call copies
        // exactly one entry.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
