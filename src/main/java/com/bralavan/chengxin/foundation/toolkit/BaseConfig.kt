/*
 * Declares the empty abstract base that every ConfigHolder config type must extend.
 */
package com.bralavan.chengxin.foundation.toolkit

abstract class BaseConfig
