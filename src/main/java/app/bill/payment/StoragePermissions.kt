/*
 * Starts a bill download once write-external-storage permission is held, asking for it first when
 * missing and keeping one pending download until OrderedPaymentFragment forwards the permission
 * result.
 */
package app.bill.payment

import android.Manifest
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import ru.valledex.lkkcomu.domain.entity.catalog.DownloadedBill

internal object StoragePermissions {
    private const val REQUEST_CODE = 9
    private val PERMISSIONS =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // Download that waits for the permission result
    private var pendingAction: GrantableRequest? = null

    fun requestDownload(
        fragment: OrderedPaymentFragment,
        downloadedBill: DownloadedBill
    ) {
        val activity = fragment.activity
        if (PermissionUtils.hasSelfPermissions(activity, *PERMISSIONS)) {
            fragment.downloadBill(downloadedBill)
        } else {
            // A new request replaces any earlier pending download.
            pendingAction = DownloadBillAction(fragment, downloadedBill)
            fragment.requestPermissions(PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onPermissionResult(
        fragment: OrderedPaymentFragment,
        requestCode: Int,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingAction?.grant()
            }
            // Cleared whether or not permission was granted, so each pending download is acted on
            // at most once.
            pendingAction = null
        }
    }
}
