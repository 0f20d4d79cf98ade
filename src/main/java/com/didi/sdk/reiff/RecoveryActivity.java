/*
 * Recovery screen that offers a repair or a close action. Every exit path kills the process whose
 * id arrives in the "sleep_process_id" extra (-1 when absent) and then calls
 * LaunchCrashDetector.killProcess. On API 19 and above, repair clears the app's user data through
 * ActivityManager. On older versions it deletes the files under the internal and external app data
 * roots.
 */
package com.didi.sdk.reiff;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;

public class RecoveryActivity extends Activity implements View.OnClickListener {
    private int processId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Intent intent = getIntent();
            // -1 means there is no separate process to kill.
            processId = intent.getIntExtra("sleep_process_id", -1);
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.reiff_activity_recovery);
        findViewById(R.id.tv_repair).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    /**
     * 清理应用数据根目录和外存应用数据根目录下的文件
     */
    public static void clearCacheDirs(Context context){
        try{
            File appDataDir = getAppDataDir(context);
            deleteRecursively(appDataDir);
            File extAppDataDir = getExternalDataDir(context);
            deleteRecursively(extAppDataDir);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //递归删除目录中的文件
    private static boolean deleteRecursively(File file){
        // Only files are deleted; subdirectories are emptied but kept. Returns false for null,
        // non-directory or unlistable input.
        if(file == null || (!file.isDirectory())|| (!file.exists())){
            return false;
        }
        File[] files = file.listFiles();
        if (files == null){
            return false;
        }
        for (int i=0; i<files.length; i++){
            File childFile = files[i];
            if (childFile == null){
                continue;
            }
            if(childFile.isFile() && childFile.exists()){
                childFile.delete();
            }else if(childFile.isDirectory() && childFile.exists()){
                deleteRecursively(childFile);
            }
        }
        return true;
    }

    //获取应用数据的根目录
    private static File getAppDataDir(Context context){
        // The parent of the cache directory is the app's data root, so files, databases and
        // preferences under it are all cleared.
        return context.getCacheDir().getParentFile();
    }

    // 获取应用在外存上的数据根目录
    private static File getExternalDataDir(Context context){
        File extCacheDir;
        String extStorageState = Environment.getExternalStorageState();
        // External data is cleared only when storage is mounted; otherwise null is returned and
        // deleteRecursively skips it.
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)){
            extCacheDir = context.getExternalCacheDir();
        }else {
            extCacheDir = null;
        }
        return extCacheDir != null? extCacheDir.getParentFile() : null;
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back acts the same as the close button.
        if(processId != -1){
            android.os.Process.killProcess(processId);
        }
        LaunchCrashDetector.killProcess();
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        if(v.getId() == R.id.tv_repair) {
            int apiLevel = Build.VERSION.SDK_INT;
            if (apiLevel >= 19) {
                // "activity" is the ActivityManager service name; clearApplicationUserData wipes
                // all app data.
                ActivityManager activityManager = (ActivityManager) (getSystemService("activity"));
                activityManager.clearApplicationUserData();
            }else {
                clearCacheDirs(getApplicationContext());
            }
            if(processId != -1) {
                android.os.Process.killProcess(processId);
            }
            LaunchCrashDetector.killProcess();
        }else if(v.getId() == R.id.tv_close){
            if(processId != -1) {
                android.os.Process.killProcess(processId);
            }
            LaunchCrashDetector.killProcess();
        }
    }
}
