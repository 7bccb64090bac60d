/*
 * Opens the system picker for multiple files and turns the result into attached files. pick
 * registers a one-off launcher under KEY, launches it for any MIME type, and, when the result
 * comes back, unregisters the launcher and passes each URI through copyToCache. copyToCache finds
 * a display name, cuts it to a bare file name, copies the content into the cache directory under
 * that name and reports its size. A URI that cannot be named or opened is left out of the list, so
 * onPicked may get fewer files than were picked, or none.
 */
package app.main.client.utils.files

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import app.core.live.file.AttachedFile
import java.io.File

/**
 * Lets the user pick files with the system picker; each picked file is copied into the app's
 * cache and handed on with its name and size.
 */
class FilePicker(private val registry: ActivityResultRegistry, private val context: Context) {

    fun pick(contract: ActivityResultContracts.GetMultipleContents, onPicked: (List<AttachedFile>) -> Unit) {
        // The launcher is a nullable var so that the result callback can refer to it and
        // unregister itself, although the value is only set once register returns.
        var launcher: ActivityResultLauncher<String>? = null
        launcher = registry.register(KEY, contract) { uris ->
            launcher?.unregister()
            // If the user cancels, uris is empty and onPicked gets an empty list.
            onPicked(uris.mapNotNull(::copyToCache))
        }
        launcher.launch("*/*")
    }

    private fun copyToCache(uri: Uri): AttachedFile? {
        val resolver = context.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: return null
        // Keeps only the last path segment, so "docs/a.pdf" becomes "a.pdf". An empty name, "." or
        // ".." is rejected, which keeps the copy inside cacheDir.
        val safeName = File(name).name.takeUnless { it.isEmpty() || it == "." || it == ".." } ?: return null
        // Two picks with the same name share one cache file, and the later copy overwrites the
        // earlier one.
        val file = File(context.cacheDir, safeName)
        resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        // The attached file carries the display name as it was found, while the copy on disk uses
        // the shortened name.
        return AttachedFile(file, name, file.length())
    }

    companion object {
        private const val KEY = "file_picker"

        fun contract() = ActivityResultContracts.GetMultipleContents()
    }
}
