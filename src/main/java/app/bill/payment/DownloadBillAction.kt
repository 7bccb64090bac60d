/*
 * Holds one bill download for the fragment while storage permission is asked, and starts it from
 * grant() if the fragment still exists.
 */
package app.bill.payment

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest
import ru.valledex.lkkcomu.domain.entity.catalog.DownloadedBill

internal class DownloadBillAction(
    target: OrderedPaymentFragment,
    private val downloadedBill: DownloadedBill
) : GrantableRequest {
    /**
     * Weak reference: if the fragment is collected meanwhile, grant() does nothing.
     */
    private val targetRef = WeakReference(target)

    override fun grant() {
        targetRef.get()?.downloadBill(downloadedBill) ?: return
    }

    // Only grant() is called: StoragePermissions handles the permission result itself.
    override fun proceed() = Unit

    override fun cancel() = Unit
}
