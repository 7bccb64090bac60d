/*
 * Checks whether the fragment already holds a set of runtime permissions. If it does, the matching
 * granted callback runs at once; if not, the system is asked for the whole set under a fixed
 * request code.
 */
package app.counter.correction3

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val storageRequestCode = 2

/**
 * This set includes CAMERA as well as READ_EXTERNAL_STORAGE, so it differs from the set below only
 * by lacking WRITE_EXTERNAL_STORAGE.
 */
private val storagePermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.CAMERA
)

private const val cameraRequestCode = 3

private val storageAndCameraPermissions = arrayOf(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.CAMERA
)


/**
 * When every permission is already granted, onStoragePermissionsGranted runs synchronously and no
 * dialog appears. Otherwise the answer comes back later under request code 2.
 */
fun CounterCorrectFragment.requestStoragePermissions() =
    if (PermissionUtils.hasSelfPermissions(activity, *storagePermissions)) {
        onStoragePermissionsGranted()
    } else {
        requestPermissions(storagePermissions, storageRequestCode)
    }

/**
 * Same pattern with the three-permission set: either the callback runs now, or the request goes
 * out under request code 3.
 */
fun CounterCorrectFragment.requestStorageAndCameraPermissions() =
    if (PermissionUtils.hasSelfPermissions(activity, *storageAndCameraPermissions)) {
        onStorageAndCameraPermissionsGranted()
    } else {
        requestPermissions(storageAndCameraPermissions, cameraRequestCode)
    }
