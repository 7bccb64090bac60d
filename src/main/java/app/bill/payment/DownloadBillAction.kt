package app.bill.payment

import java.lang.ref.WeakReference
import o.a.a_2
import ru.valledex.lkkcomu.domain.entity.catalog.DownloadedBill

internal class DownloadBillAction(
    target: OrderedPaymentFragment,
    private val downloadedBill: DownloadedBill
) : a_2 {
    /**
     * Held weakly; if the fragment is gone, the download is skipped.
     */
    private val targetRef = WeakReference(target)

    override fun a() {
        targetRef.get()?.downloadBill(downloadedBill) ?: return
    }
}
