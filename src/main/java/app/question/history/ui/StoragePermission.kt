/*
 * Checks WRITE_EXTERNAL_STORAGE for the fragment. It downloads at once when the permission is
 * held, or requests it with REQUEST_CODE for onRequestPermissionsResult.
 */
package app.question.history.ui

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Methods for working with storage permissions
 * */

const val REQUEST_CODE = 12
val PERMISSIONS = arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE )

fun QuestionHistoryFragment.requestStoragePermission()
{
   if( PermissionUtils.hasSelfPermissions( activity, *PERMISSIONS ) ) {
      onStoragePermitted() }

   else {
      requestPermissions( PERMISSIONS, REQUEST_CODE ) }
}
