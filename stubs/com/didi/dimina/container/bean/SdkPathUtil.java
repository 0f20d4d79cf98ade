package com.didi.dimina.container.bean;

import com.didi.dimina.container.env.JsSdkEnv;

/**
 * Stand-in for the container's path helper (not in this tree): a page path is the JS SDK's when
 * it lies under the JS SDK's packaged folder ("/" + JsSdkEnv.localPath).
 */
public class SdkPathUtil {
    public static boolean isSdkPath(String path) {
        return path != null && JsSdkEnv.localPath != null && !JsSdkEnv.localPath.isEmpty()
                && path.startsWith("/" + JsSdkEnv.localPath);
    }
}
