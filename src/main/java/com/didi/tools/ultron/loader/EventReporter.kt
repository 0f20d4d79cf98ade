/*
 * Accepts a named event with a parameter map; supplied through Configuration.reporter.
 */
package com.didi.tools.ultron.loader

interface EventReporter {

    fun report(eventName: String, params: Map<String, *>)

}
