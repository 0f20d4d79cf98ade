/*
 * Starts library setup automatically when the app process creates its content providers, so the
 * app does not need to call the initializer itself. Every data operation is a stub that returns
 * null or zero, so this provider exposes no data.
 */
package com.didi.tools.ultron.loader

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
class InitProvider : ContentProvider() {

    companion object {}

    override fun onCreate(): Boolean {
        try {
            // Passing null makes the initializer use a default Configuration. If the context is
            // missing, context!! throws, and the catch below only logs that exception.
            UltronInitializer.initialize(context!!, null)
        } catch (ex: Exception) {
            Log.e("UltronInitProvider", "Failed to auto initialize", ex)
        }
        return false
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        return null
    }
}
