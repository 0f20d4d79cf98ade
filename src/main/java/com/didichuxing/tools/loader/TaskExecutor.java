/*
 * Edits a dex class loader's path list by reflection so that a folder is searched first for native
 * libraries. It reorders the app library directories, joins them with the system ones and rebuilds
 * the element array the loader actually searches.
 */
package com.didichuxing.tools.loader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a folder first on a dex class loader's native library search path, so System.loadLibrary
 * finds the libraries extracted there.
 */
class TaskExecutor {

    /**
     * Throws when the class loader is not a dex class loader with the expected path list.
     */
    @SuppressWarnings("unchecked")
    static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Throwable {
        // A null or missing folder changes nothing.
        if (folder == null || !folder.exists()) {
            return;
        }
        Object pathList = ReflectionUtils.findField(classLoader, "pathList").get(classLoader);
        List<File> dirs = (List<File>) ReflectionUtils.findField(pathList, "nativeLibraryDirectories").get(pathList);
        // Removing the folder before inserting it at 0 keeps it listed once, even across repeated
        // calls.
        dirs.remove(folder);
        dirs.add(0, folder);
        List<File> all = new ArrayList<>(dirs);
        all.addAll((List<File>) ReflectionUtils.findField(pathList, "systemNativeLibraryDirectories").get(pathList));
        Method makePathElements = ReflectionUtils.findMethod(pathList, "makePathElements", List.class);
        // Lookups use the rebuilt elements, not the directory list, so the field must be replaced
        // for the new order to take effect.
        Object[] elements = (Object[]) makePathElements.invoke(pathList, all);
        Field elementsField = ReflectionUtils.findField(pathList, "nativeLibraryPathElements");
        elementsField.set(pathList, elements);
    }
}
