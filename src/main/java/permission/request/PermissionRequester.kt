/*
 * Requests one runtime permission and reports the result through a callback. If the permission is
 * already granted, the callback runs at once. Otherwise a one-shot launcher is registered on the
 * ActivityResultRegistry and launched, then unregistered when its result arrives.
 */
package permission.request

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.content.ContextCompat

class PermissionRequester(
    private val activityResultRegistry: ActivityResultRegistry,
    private val context: Context
) {
    fun requestPermission(permission: String, callback: (isGranted: Boolean) -> Unit) {
        val isGranted = ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
        if (isGranted) {
            callback.invoke(true)
        } else {
            launchPermissionRequest(permission, callback)
        }
    }

    private fun launchPermissionRequest(permission: String, callback: (isGranted: Boolean) -> Unit) {
        // lateinit lets the result lambda refer to the launcher it is being assigned to, so the
        // launcher can unregister itself.
        lateinit var permissionLauncher: ActivityResultLauncher<String>
        permissionLauncher = activityResultRegistry.register(
            permission,
            RequestPermission()
        ) { isGranted ->
            permissionLauncher.unregister()
            // The launcher has already been unregistered, so its registry key is released even if
            // the callback throws.
            callback(isGranted)
        }
        permissionLauncher.launch(permission)
    }
}
