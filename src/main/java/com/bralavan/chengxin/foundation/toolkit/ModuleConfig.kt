package com.bralavan.chengxin.foundation.toolkit

/**
 * strict is read once at construction; if ContextHolder.init has not run yet, it is false.
 */
open class ModuleConfig : BaseConfig() {

    //调试模式：配置类定义不规范或实例创建失败时直接抛出异常
    var strict = ContextHolder.getInstance().debuggable

}
