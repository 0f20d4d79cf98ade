/*
 * Immutable holder for a nullable string list, two numbers and a flag.
 */
package com.bralavan.chengxin.utils.omega

data class OmegaEventApolloConfig(
    val whiteList: List<String>?,
    val diffMillis: Long,
    val perMinuteMaxCount: Int,
    val openCollectPolicy: Boolean
)
