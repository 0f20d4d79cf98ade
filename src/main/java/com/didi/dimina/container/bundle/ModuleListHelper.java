/*
 * Finds a module by name in one config's module list.
 */
package com.didi.dimina.container.bundle;

import com.didi.dimina.container.bundle.bean.DMConfigBean;

import java.util.List;

/**
 * Lookups in the module list of an app config.
 */
public class ModuleListHelper {

    /**
     * Returns the first entry whose name matches. Null entries are skipped, a null name matches
     * nothing, and the list itself must not be null.
     */
    public static DMConfigBean.AppModulesBean findModule(List<DMConfigBean.AppModulesBean> modules, String moduleName) {
        for (DMConfigBean.AppModulesBean module : modules) {
            if (module != null && moduleName != null && moduleName.equals(module.getModuleName())) {
                return module;
            }
        }
        return null;
    }
}
