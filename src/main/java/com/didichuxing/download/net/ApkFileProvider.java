/*
 * Manages the download directory for APK files: a partial download lives as name.temp and a
 * finished one as name.apk in the same directory. init must run first, since every path is built
 * from the directory it resolves. A download writes into the file from getTempFile, then
 * createFile renames it to the .apk name and makes it readable to others. findFile reuses a cached
 * .apk only if its MD5 still matches its name, and deletes it otherwise.
 */
package com.didichuxing.download.net;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.upgrade.util.FileUtils;
import com.didichuxing.upgrade.util.Logger;
import com.didichuxing.upgrade.util.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 提供下载apk的文件
 */
public class ApkFileProvider implements FileStorage {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ApkFileProvider instance;
    /**
     * Null until init sets it; isStorageAvailable and findFile treat null as no usable storage.
     */
    private File dir;

    private ApkFileProvider() {
    }

    public static ApkFileProvider getInstance() {
        if (instance == null) {
            instance = new ApkFileProvider();
        }
        return instance;
    }

    public void init(Context context) {
        dir = FileUtils.getDownloadDir(context);
    }

    /**
     * 获取apk临时保存的文件
     *
     * @param mFinalFileName 最终保存的文件名称
     * @return 保存到本地的地址
     */
    @Override
    public File getTempFile(String mFinalFileName) throws IOException {
        //加同步锁
        synchronized (ApkFileProvider.this) {
            // An existing temp file is returned as is, so bytes written by an earlier attempt are
            // kept rather than truncated.
            File file = new File(dir, mFinalFileName + ".temp");
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        }
    }

    /**
     * 给定文件名，寻找已准备好的文件
     *
     * @param fileName fileName不含后缀
     * @return apk文件
     */
    @Override
    public File getFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(dir, fileName + ".apk");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * 将temp文件转换为apk文件，并返回apk文件
     *
     * @param fileName fileName不含后缀
     * @return apk file
     */
    @Override
    public File createFile(String fileName) throws IOException {
        // getTempFile creates an empty temp file when none exists, so the rename always has a
        // source even if nothing was downloaded.
        File tempApk = getTempFile(fileName);
        File apkFile = new File(dir, fileName + ".apk");
        tempApk.renameTo(apkFile);
        try {
            // chmod 644 gives the owner read-write and everyone else read access; any failure is
            // only logged and the .apk File is still returned.
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", "644", apkFile.getAbsolutePath()});
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("UpgradeSDK_FileProvider", e.getMessage());
        }
        return apkFile;
    }

    /**
     * 给定md5，判断是否存在缓存apk
     *
     * @param md5 apk文件的md5，同时也是文件名
     */
    @Override
    public File findFile(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        if (dir == null) {
            return null;
        }
        File file = new File(dir, md5 + ".apk");
        if (!file.exists()) {
            return null;
        }
        // The name alone is not taken as proof: the content is hashed and compared, e.g. abc.apk
        // is returned only if its MD5 string equals "abc"; equals is case-sensitive, so md5 must
        // use the same hex case that getFileMd5 returns.
        String fieldMd5 = FileUtils.getFileMd5(file);
        if (md5.equals(fieldMd5)) {
            Logger.log("UpgradeSDK_FileProvider", "provided md5 = " + md5 + "  old apk md5 = " + fieldMd5);
            return file;
        } else {
            //如果不相同把文件删除
            file.delete();
            return null;
        }
    }

    public File getOrCreateApk(String fileName) {
        // Unlike getTempFile this takes no lock, and a creation failure is only printed, so the
        // File may point at a path that does not exist.
        File file = new File(dir, fileName + ".apk");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 判断给定大小的空间是否可以申请下来
     */
    @Override
    public boolean hasSpace(long size) {
        try {
            // Any exception from the storage check counts as not enough space.
            return StorageUtils.hasEnoughSpace(size);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 下载目录是否可用
     */
    @Override
    public boolean isStorageAvailable() {
        return dir != null;
    }

}
