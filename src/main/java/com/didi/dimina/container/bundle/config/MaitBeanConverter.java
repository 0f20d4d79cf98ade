/*
 * Copies fields one by one between the container's bundle beans and the module SDK's beans. A
 * config round trip keeps the app id, version, mandatory flag and channel, and for each module its
 * id, key, name, version, md5 and lazy flag.
 */
package com.didi.dimina.container.bundle.config;

import com.didi.dimina.container.bundle.bean.DMAppInfo;
import com.didi.dimina.container.bundle.bean.DMBundleConfig;
import com.didi.dimina.container.bundle.bean.DMModuleInfo;
import com.didi.mait.sdk.bean.AppInfo;
import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.ModuleInfo;

import java.util.ArrayList;

/**
 * Converts the container's bundle beans to the module SDK's and back; null stays null.
 */
public class MaitBeanConverter {

    public static BundleConfig toBundleConfig(DMBundleConfig config) {
        if (config == null) {
            return null;
        }
        BundleConfig result = new BundleConfig();
        result.appId = config.appId;
        result.version = config.version;
        result.isMandatory = config.isMandatory;
        result.channel = config.channel;
        // Modules are appended to result.modules as BundleConfig creates it; no list is assigned
        // here.
        if (config.modules != null) {
            for (DMBundleConfig.DMModule m : config.modules) {
                BundleConfig.Module module = new BundleConfig.Module();
                module.id = m.id;
                module.key = m.key;
                module.moduleName = m.moduleName;
                module.version = m.version;
                module.md5 = m.md5;
                module.lazy_download = m.lazy_download;
                result.modules.add(module);
            }
        }
        return result;
    }

    public static DMBundleConfig toDMBundleConfig(BundleConfig config) {
        if (config == null) {
            return null;
        }
        DMBundleConfig result = new DMBundleConfig();
        result.appId = config.appId;
        result.version = config.version;
        result.isMandatory = config.isMandatory;
        result.channel = config.channel;
        // The list is always set, so a converted config never has null modules, only an empty
        // list.
        result.modules = new ArrayList<>();
        if (config.modules != null) {
            for (BundleConfig.Module m : config.modules) {
                DMBundleConfig.DMModule module = new DMBundleConfig.DMModule();
                module.id = m.id;
                module.key = m.key;
                module.moduleName = m.moduleName;
                module.version = m.version;
                module.md5 = m.md5;
                module.lazy_download = m.lazy_download;
                result.modules.add(module);
            }
        }
        return result;
    }

    public static DMModuleInfo toDMModuleInfo(ModuleInfo info) {
        if (info == null) {
            return null;
        }
        DMModuleInfo result = new DMModuleInfo();
        // Without a module bean the id falls back to 0.
        result.id = info.module == null ? 0 : info.module.id;
        result.dirPath = info.dirPath;
        result.moduleName = info.moduleName;
        result.version = info.version;
        return result;
    }

    public static DMAppInfo toDMAppInfo(AppInfo info) {
        if (info == null) {
            return null;
        }
        // The constructor takes the app id, the bundle folder and the version, in that order.
        DMAppInfo result = new DMAppInfo(info.appId, info.bundleDir, info.version);
        // Always a non-null list. A null entry in the source stays null, since toDMModuleInfo maps
        // null to null.
        result.moduleInfos = new ArrayList<>();
        if (info.moduleInfos != null) {
            for (ModuleInfo module : info.moduleInfos) {
                result.moduleInfos.add(toDMModuleInfo(module));
            }
        }
        return result;
    }
}
