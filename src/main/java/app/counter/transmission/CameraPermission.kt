/*
 * Gates the fragment's torch action behind the camera permission: when it is already granted,
 * disableTorch runs at once; otherwise the system is asked, and disableTorch runs from the result
 * callback only if granted.
 */
package app.counter.transmission

import android.Manifest
import permissions.dispatcher.PermissionUtils

private val cameraPermissions = arrayOf(
    Manifest.permission.CAMERA
)

/**
 * Ties the permission result back to this request; results with other codes are ignored.
 */
private const val cameraRequestCode = 4

fun CounterTransmissionFragment.requestCameraPermission() {
    if (PermissionUtils.hasSelfPermissions(activity, *cameraPermissions)) {
        disableTorch()
        return
    }
    requestPermissions(cameraPermissions, cameraRequestCode)
}

fun CounterTransmissionFragment.onCameraPermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        cameraRequestCode -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                disableTorch()
            }
        }
    }
}
