/*
 * Static file helpers. They extract zip and jar archives into a directory, pack a directory tree
 * into a jar, delete or empty trees, copy streams, files and assets, read and write whole files,
 * and compute an MD5 hex string. Archive extraction throws a RuntimeException for entry names that
 * contain "../". Most methods open and close their own streams; the stream overload of copyFile
 * flushes but leaves closing to its caller, and getMD5 closes the stream it is given.
 */
package com.didi.sdk.onehotpatch.commonstatic.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /**
     * Errors, and entries rejected as escaping destDir, are logged and thrown to the caller; files
     * extracted before the error stay on disk.
     */
    public static void unzip(File zipFile, String destDir) throws IOException {
        // If the destination is not already a directory, it is created along with any missing
        // parents.
        try {
            File dir = new File(destDir);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            ZipInputStream inputStream = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                while ((entry = inputStream.getNextEntry()) != null) {
                    String zipEntryName = entry.getName();
                    // reject entries that would escape the target directory
                    if (zipEntryName.contains("../")) {
                        throw new RuntimeException("Invalid zip entry path:"+zipEntryName);
                    }
                    if (zipEntryName.contains("../")) {
                        throw new RuntimeException("Invalid zip entry path:"+zipEntryName);
                    }
                    // The names "." and ".." are skipped rather than resolved, so they never
                    // create or overwrite anything.
                    if (zipEntryName.equals("..") || zipEntryName.equals(".")) {
                        continue;
                    }

                    // Paths are built by string concatenation; for example, destDir "/data/p" and
                    // entry "lib/a.so" give "/data/p/lib/a.so".
                    String str = destDir + "/" + zipEntryName;
                    if (entry.isDirectory()) {
                        File tmp = new File(str);
                        if (!tmp.isDirectory()) {
                            tmp.mkdirs();
                        }
                    } else {
                        // Overwrites existing files. Missing parent folders are created first.
                        File parent = new File(str).getParentFile();
                        if (parent != null && !parent.isDirectory()) {
                            parent.mkdirs();
                        }
                        FileOutputStream out = new FileOutputStream(str, false);
                        try {
                            while (true) {
                                // Copies one byte per read call until the entry ends at -1; the
                                // zip stream decompresses and stops at entry boundaries.
                                int data = inputStream.read();
                                if (data == -1) {
                                    break;
                                }
                                out.write(data);
                            }
                            inputStream.closeEntry();
                        } finally {
                            out.close();
                        }
                    }
                }
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            Log.e("FileUtils", "Unzip exception", e);
            throw e;
        }
    }

    public static boolean deleteFile(File path) {
        // Returns false only when the path does not exist. A file returns true even if deleting it
        // fails, and a directory returns the result of deleting itself after its contents.
        if (!path.exists()) {
            return false;
        } else if (path.isFile()) {
            path.delete();
            return true;
        } else {
            if (path.exists()) {
                File[] files = path.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            // Recursion empties and removes subdirectories before the parent is
                            // deleted, because a non-empty directory cannot be deleted.
                            deleteFile(file);
                        } else {
                            file.delete();
                        }
                    }
                }
            }
            return path.delete();
        }
    }

    /**
     * Removes every file below path but keeps all directories, including path itself; a path that
     * is a file is deleted outright.
     */
    public static void cleanDir(File path) {
        if (path.isFile()) {
            path.delete();
        } else {
            File[] files = path.listFiles();
            // listFiles returns null for a missing path or a read error, which makes the call a
            // no-op.
            if (files == null) {
                return;
            }
            for(File file : files) {
                if (file.isDirectory()) {
                    cleanDir(file);
                } else{
                    file.delete();
                }
            }
        }
    }

    /**
     * The second argument is opened as the destination file and truncated, not treated as a
     * directory.
     */
    public static void copyFile(File src, File distDir) throws Exception {
        FileInputStream reader = new FileInputStream(src);
        FileOutputStream writer = new FileOutputStream(distDir);
        copyFile(reader, writer);
        reader.close();
        writer.close();
    }

    /**
     * Copies in 4096-byte chunks until end of stream, then flushes; neither stream is closed, so
     * the caller owns both.
     */
    public static void copyFile(InputStream reader, OutputStream writer) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        writer.flush();
    }

    /**
     * Returns false when jarFile is missing or is not a regular file. Otherwise it extracts
     * entries under destDir, overwriting existing files, and records each written entry name with
     * its File in entries, which must be non-null. Directory entries are skipped because parent
     * folders are created for each file.
     */
    public static boolean unJar(File jarFile, File destDir, HashMap<String, File> entries, UnJarFilter filter) throws IOException {
        if (!jarFile.exists()) {
            return  false;
        } else if (!jarFile.isFile()) {
            return false;
        } else {
            destDir.mkdirs();
            JarFile zipFile = new JarFile(jarFile);
            Enumeration<JarEntry> jarEntries = zipFile.entries();

            while (jarEntries.hasMoreElements()) {
                JarEntry je = jarEntries.nextElement();
                if (je.isDirectory()) continue;
                // With a filter, an entry is extracted only when filter returns true; a null
                // filter extracts every file entry.
                if (filter != null) {
                    String str = je.getName();
                    // reject entries that would escape the target directory
                    if (str.contains("../")) {
                        throw new RuntimeException("Invalid zip entry path:"+str);
                    }
                    if (str.contains("../")) {
                        throw new RuntimeException("Invalid zip entry path:"+str);
                    }
                    boolean unpack = filter.filter(str);
                    if (!unpack) {
                        continue;
                    }
                }
                InputStream in = zipFile.getInputStream(je);
                String str = je.getName();
                // reject entries that would escape the target directory
                if (str.contains("../")) {
                    throw new RuntimeException("Invalid zip entry path:"+str);
                }
                if (str.contains("../")) {
                    throw new RuntimeException("Invalid zip entry path:"+str);
                }
                File file = new File(destDir, str);

                // Parent folders are made only when the target file is new; an existing file means
                // its parent already exists.
                if (!file.exists()){
                    file.getParentFile().mkdirs();
                }
                str = je.getName();
                // reject entries that would escape the target directory
                if (str.contains("../")) {
                    throw new RuntimeException("Invalid zip entry path:"+str);
                }
                if (str.contains("../")) {
                    throw new RuntimeException("Invalid zip entry path:"+str);
                }

                entries.put(str, file);
                OutputStream out = new FileOutputStream(file);
                BufferedOutputStream bout = new BufferedOutputStream(out);
                int r = 0;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks; closing bout also closes the file stream out.
                while ((r = in.read(buffer)) > 0) {
                    bout.write(buffer, 0, r);
                }
                bout.flush();
                bout.close();
                in.close();
            }
            return true;
        }
    }

    public interface UnJarFilter {
        boolean filter(String entryName);
    }

    /**
     * Does nothing when src is missing. Otherwise it writes dist as a jar of src's tree at the
     * fastest deflate level, with entry names relative to src.
     */
    public static void jar(File src,File dist) throws Exception{
        if (!src.exists()){
            return;
        }
        if (!dist.exists()){
            dist.createNewFile();
        }

        JarOutputStream out = new JarOutputStream(new BufferedOutputStream(
                new FileOutputStream(dist)));
        out.setLevel(Deflater.BEST_SPEED);
        jarInner(out,src,"");
        out.close();
    }

    /**
     * Walks the tree depth-first. A directory recurses with base extended by "/name", and a file
     * becomes one entry named base with its modification time. Starting from base "", a child "a"
     * of src gets the name "a" and its file "b.txt" gets "a/b.txt". An empty directory gets an
     * entry with a trailing slash so that it is kept in the archive.
     */
    private static void jarInner(JarOutputStream out,File directory,String base) throws Exception{
        if (directory.isDirectory()){
            File[] files = directory.listFiles();
            if (files.length == 0){
                out.putNextEntry(new JarEntry(base + "/"));
            }
            for (int i = 0 ; i < files.length ; i ++ ){
                String entityname = files[i].getName();
                // The empty-base check keeps top-level names free of a leading slash.
                if (base != null && !base.equals("")){
                    entityname = base + "/" +files[i].getName();
                }
                jarInner(out,files[i],entityname);
            }
        } else {
            JarEntry entry = new JarEntry(base);
            entry.setTime(directory.lastModified());
            out.putNextEntry(entry);
            FileInputStream input = new FileInputStream(directory);
            BufferedInputStream bin = new BufferedInputStream(input);
            int r = 0;
            byte[] data = new byte[1024];
            while ((r = bin.read(data)) > 0){
                out.write(data,0,r);
            }
            out.flush();
            bin.close();
            input.close();
            out.closeEntry();
        }
    }

    /**
     * Hashes the whole stream, then the UTF-8 bytes of str when str is non-empty, and returns 32
     * lowercase hex digits; any read or encoding error returns "". The stream is closed in every
     * case.
     */
    public static String getMD5(InputStream content, String str){
        MessageDigest md5;
        byte[] buffer = new byte[8192];
        int len;
        try {
            md5 = MessageDigest.getInstance("MD5");

            while ((len = content.read(buffer)) != -1) {

                md5.update(buffer, 0, len);
            }

            if (!TextUtils.isEmpty(str)) {
                md5.update(str.getBytes("utf-8"));
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (content != null) {
                try {
                    content.close();
                } catch (IOException ignore) {
                }
            }
        }
        StringBuffer buf = new StringBuffer();
        byte[] bits = md5.digest();
        for (int i=0;i<bits.length;i++){
            // Bytes are signed, so negative values are shifted into 0..255; for example, -1
            // becomes 255 and prints "ff". Values below 16 get a leading 0, so 10 prints "0a".
            int a = bits[i];
            if(a<0) a+=256;
            if(a<16) buf.append("0");

            buf.append(Integer.toHexString(a));

        }
        return buf.toString();
    }

    /**
     * Reads the whole file into memory and decodes it with the platform default charset. The
     * streams are closed even on error, and close failures are ignored.
     */
    public static String readFile(File file) throws IOException {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int r = 0;
            while ((r = fis.read(buffer)) > 0){
                baos.write(buffer,0,r);
            }
            baos.flush();
            buffer = baos.toByteArray();
            return new String(buffer);
        } finally {
            try {
                baos.close();
                if (fis != null){
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null target is ignored. A target path that cannot be opened is logged and thrown; other
     * write errors are thrown.
     */
    public static void writeFile(byte[] content,File out) throws IOException{
        if (out == null){
            return;
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(out));
            bos.write(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (bos != null) {
                bos.flush();
                bos.close();
            }
        }
    }

    /**
     * Returns the entry's full content, or null if opening or reading it throws an IOException.
     */
    public static byte[] getJarEntry(JarEntry entry, JarFile jar) {
        try {
            InputStream is = jar.getInputStream(entry);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int count = 0;
            byte[] buffer = new byte[1024];

            while ((count = is.read(buffer)) > 0){
                baos.write(buffer,0,count);
            }

            baos.flush();
            buffer = baos.toByteArray();
            baos.close();
            is.close();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the asset only when the target file does not exist yet, so an existing file is kept
     * as it is. Either way it returns the absolute path of targetDir/assetName.
     */
    public static String copyAsset(Context ctx, String assetName, File targetDir) throws IOException {
        File file = new File(targetDir,assetName);
        if (!file.exists()) {
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            InputStream open = ctx.getAssets().open(assetName);
            OutputStream out = new FileOutputStream(file);
            copyFile(open, out);
            open.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
