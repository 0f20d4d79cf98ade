package com.bralavan.chengxin.foundation.toolkit.support

import com.bralavan.chengxin.foundation.toolkit.ConfigCallback
import com.bralavan.chengxin.foundation.toolkit.CxConfig
import java.io.File

/**
 * @description 缓存支持提供者
 */
interface CacheProvider {

    /**
     * 转换文件名
     * @param fileName 文件名
     */
    fun resolveFile(fileName: String): File?

    /**
     * 配置更新之后
     * @param config 新配置
     */
    fun onConfigApplied(config: CxConfig, callback: ConfigCallback?)

}
