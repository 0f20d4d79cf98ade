/*
 * Holds a lateinit config that subclasses must assign before its first read.
 */
package com.bralavan.chengxin.foundation.toolkit

abstract class ConfigHolder<T : BaseConfig> {
    lateinit var config: T
}
