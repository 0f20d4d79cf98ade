/*
 * Puts a folder at the front of a ClassLoader's native library search path by rewriting the
 * loader's internal fields through reflection. installNativeLibraryPath picks one nested installer
 * by API level. Each installer reads the loader's pathList, or below API 14 the loader's own
 * libPath fields, removes an entry equal to the folder, puts the folder first and writes the
 * result back. When reflection throws, the two newer installers fall back to the next older one,
 * so layouts are tried newest first. The installers share no state and touch only the loader they
 * are given.
 */
package com.didi.tools.ultron.loader.linker;

import android.os.Build;

import com.didi.tools.ultron.loader.Logger;
import com.didi.tools.ultron.loader.checksum.ReflectUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeLibraryInstaller {

    private static final String TAG = "Tinker.LoadLibrary";


    /**
     * Returns after logging when folder is null or does not exist. Otherwise, any Throwable from
     * the last installer tried reaches the caller. An API 25 build with a nonzero preview SDK
     * counts as the newer layout. Example: SDK 24 tries V23 and then V14 if V23 throws; SDK 19
     * goes straight to V14; SDK 10 uses LibPathInstaller.
     */
    public static void installNativeLibraryPath(ClassLoader loader, File folder) throws Throwable {
        if (folder == null || !folder.exists()) {
            Logger.getInstance().error(TAG, "installNativeLibraryPath, folder %s is illegal");
            return;
        }
        if ((Build.VERSION.SDK_INT == 25 && Build.VERSION.PREVIEW_SDK_INT != 0) || Build.VERSION.SDK_INT > 25) {
            try {
                V25Installer.install(loader, folder);
            } catch (Throwable throwable) {
                // The fallback call sits outside the try, so if V23 also throws, that error
                // propagates and the V25 error is only logged.
                Logger.getInstance().error(TAG, "installNativeLibraryPath, v25 fail, sdk: %d, error: %s, try to fallback to V23", throwable);
                V23Installer.install(loader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                V23Installer.install(loader, folder);
            } catch (Throwable throwable) {
                Logger.getInstance().error(TAG, "installNativeLibraryPath, v23 fail, sdk: %d, error: %s, try to fallback to V14", throwable);
                V14Installer.install(loader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= 14) {
            V14Installer.install(loader, folder);
        } else {
            LibPathInstaller.install(loader, folder);
        }
    }

    /**
     * For the layout where DexPathList keeps nativeLibraryDirectories as a List and has a
     * one-argument makePathElements(List).
     */
    private static final class V25Installer {
        public static void install(ClassLoader loader, File folder) throws Throwable {
            Field pathListField = ReflectUtil.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            //插入 native libraries dir
            Field nativeLibraryDirectoriesField = ReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            List<File> nativeLibDirs = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);

            // A null field is replaced only locally: the new list feeds the combined list below
            // but is not stored back into nativeLibraryDirectories.
            if (nativeLibDirs == null) {
                nativeLibDirs = new ArrayList<>(2);
            }

            // The field's own list is edited in place. Only the first entry equal to folder is
            // removed before folder is re-added at index 0, so a repeated install leaves one copy
            // at the front. Example: [A, F, B] becomes [F, A, B].
            for (Iterator<File> libDirIt = nativeLibDirs.iterator(); libDirIt.hasNext(); ) {
                File libDir = libDirIt.next();
                if (folder.equals(libDir)) {
                    libDirIt.remove();
                    break;
                }
            }
            nativeLibDirs.add(0, folder);

            Field systemNativeLibraryDirectoriesField = null;
            List<File> systemNativeLibDirs = null;

            systemNativeLibraryDirectoriesField = ReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
            systemNativeLibDirs = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);

            if (systemNativeLibDirs == null) {
                systemNativeLibDirs = new ArrayList<>(2);
            }

            //重新添加

            List<File> allNativeLibDirs = new ArrayList<>(nativeLibDirs.size() + systemNativeLibDirs.size() + 1);
            // App directories come before system ones, so the folder is searched first. Example:
            // [F, A, B] plus [S1, S2] gives [F, A, B, S1, S2].
            allNativeLibDirs.addAll(nativeLibDirs);
            allNativeLibDirs.addAll(systemNativeLibDirs);

            // Editing the directory list alone is not enough. The nativeLibraryPathElements array
            // is regenerated from the combined list and written back.
            Method method = ReflectUtil.findMethod(dexPathList, "makePathElements", List.class);
            Object[] elements = (Object[]) method.invoke(dexPathList, allNativeLibDirs);
            Field nativeLibraryPathElementsFiled = ReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsFiled.set(dexPathList, elements);

        }
    }

    /**
     * Same steps as V25Installer, except makePathElements takes (List, File, List). It is called
     * with null for the File and a new empty list for the last argument.
     */
    private static final class V23Installer {
        public static void install(ClassLoader loader, File folder) throws Throwable {
            Field pathListField = ReflectUtil.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            Field nativeLibraryDirectoriesField = ReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            List<File> nativeLibDirs = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
            if (nativeLibDirs == null) {
                nativeLibDirs = new ArrayList<>(2);
            }
            for (Iterator<File> libDirIt = nativeLibDirs.iterator(); libDirIt.hasNext(); ) {
                File libDir = libDirIt.next();
                if (folder.equals(libDir)) {
                    libDirIt.remove();
                    break;
                }
            }

            // add the folder to the path
            nativeLibDirs.add(0, folder);

            Field systemNativeLibraryDirectoriesField = ReflectUtil.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemNativeLibDirs = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
            if (systemNativeLibDirs == null) {
                systemNativeLibDirs = new ArrayList<>(2);
            }

            List<File> allNativeLibDirs = new ArrayList<>(nativeLibDirs.size() + systemNativeLibDirs.size() + 1);
            allNativeLibDirs.addAll(nativeLibDirs);
            allNativeLibDirs.addAll(systemNativeLibDirs);

            Method makeElements = ReflectUtil.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);

            Object[] elements = (Object[]) makeElements.invoke(dexPathList, allNativeLibDirs, null, new ArrayList<>());
            // update nativeLibraryPathElements
            Field nativeLibraryPathElementsFiled = ReflectUtil.findField(dexPathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsFiled.set(dexPathList, elements);
        }
    }

    /**
     * For the layout where nativeLibraryDirectories is a File[]. A new array is built with folder
     * first and every entry equal to folder skipped, then assigned to the field. Example: {A, F,
     * B} becomes {F, A, B}. No element array is rebuilt here.
     */
    private static final class V14Installer {
        public static void install(ClassLoader classLoader, File folder) throws Throwable {
            Field pathListField = ReflectUtil.findField(classLoader, "pathList");
            Object dexPathList = pathListField.get(classLoader);
            Field nativeLibrariesField = ReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            File[] nativeLibraries = (File[]) nativeLibrariesField.get(dexPathList);

            List<File> nativeDirs = new ArrayList<>(nativeLibraries.length + 1);
            nativeDirs.add(folder);
            for (File libDir : nativeLibraries) {
                if (!folder.equals(libDir)) {
                    nativeDirs.add(libDir);
                }
            }

            nativeLibrariesField.set(dexPathList, nativeDirs.toArray(new File[0]));
        }
    }

    /**
     * Below API 14, the loader itself holds the paths in a colon-separated libPath string and in a
     * libraryPathElements list, and both are updated.
     */
    private static final class LibPathInstaller {
        @SuppressWarnings("unchecked")
        public static void install(ClassLoader classLoader, File folder) throws Throwable {
            String folderPath = folder.getPath();
            //1、修改libPath变量，前面插入folderPath
            Field libPathField = ReflectUtil.findField(classLoader, "libPath");
            String rawLibPaths = (String) libPathField.get(classLoader);
            String[] libPathArray = rawLibPaths.split(":");
            StringBuilder libPathBuilder = new StringBuilder(folderPath);

            // Every segment equal to folderPath is dropped, so the folder appears once and first.
            // Example: folder /f with libPath /a:/f:/b gives /f:/a:/b.
            for (String libPath : libPathArray) {
                if (libPath != null && !folderPath.equals(libPath)) {
                    libPathBuilder.append(':');
                    libPathBuilder.append(libPath);
                }
            }
            libPathField.set(classLoader, libPathBuilder.toString());
            //2、修改libraryPathElements变量，前面插入folderPath
            Field libPathElementsField = ReflectUtil.findField(classLoader, "libraryPathElements");
            List<String> rawLibPathElements = (List<String>) libPathElementsField.get(classLoader);
            // Only the first entry equal to folderPath is removed, the path is inserted at index
            // 0, and the same list object is set back on the field.
            Iterator<String> iterator=rawLibPathElements.iterator();
            while(iterator.hasNext()){
                String element=iterator.next();
                if (folderPath.equals(element)){
                    iterator.remove();
                    break;
                }
            }
            rawLibPathElements.add(0, folderPath);
            libPathElementsField.set(classLoader, rawLibPathElements);

        }
    }

}
