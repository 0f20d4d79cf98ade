/*
 * Checks that LibraryLoader.loadLibrary returns false and reports the library to its listeners'
 * onFailed when it runs in the test JVM.
 */
package com.didichuxing.tools.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryLoaderTest {

    /**
     * On a class loader without a native library path (a plain JVM) the search path cannot be
     * extended: the load reports failure to the listeners instead of throwing.
     */
    @Test
    public void reportsFailureWhereNativePathCannotBeExtended() {
        List<String> failed = new ArrayList<>();
        // The listener is added through a static method.
        LibraryLoader.addListener(new LoadListener() {
            @Override
            public void onLoaded(String lib) {
            }

            @Override
            public void onSkipped(String lib) {
            }

            @Override
            public void onFailed(String lib) {
                failed.add(lib);
            }
        });

        assertFalse(LibraryLoader.loadLibrary(RuntimeEnvironment.getApplication(), "libface.xz"));
        // The failure is reported under the exact name passed in, ".xz" suffix included.
        assertEquals("libface.xz", failed.get(0));
    }
}
