/*
 * Decides per library name whether it may load; supplied through Configuration.controller.
 */
package com.didi.tools.ultron.loader

interface LoadController {

    fun shouldLoad(libraryName: String): Boolean

}
