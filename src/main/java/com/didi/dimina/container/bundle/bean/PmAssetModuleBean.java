package com.didi.dimina.container.bundle.bean;

import java.io.Serializable;

/**
 * One module entry of a bundle's asset config (PmAssetAppConfigBean.modules).
 */
public class PmAssetModuleBean implements Serializable {
}
