/*
 * Shows the user's ordered services as a bill list and acts on bill download, payment and result
 * events from the view model's LiveData. onViewReady binds the layout, attaches the adapter and
 * registers the observers; adapter callbacks send open-payment and print requests to the view
 * model, whose answers come back through those observers. A downloaded bill passes through
 * StoragePermissions, which calls downloadBill at once or holds it until
 * onRequestPermissionsResult forwards the grant. A confirmed store opens PaymentTypeDialog, and a
 * bill payment event hands its data to GPayManager with the host activity.
 */
package app.bill.payment

import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.core.content.getSystemService
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.R
import app.resources.databinding.FragmentOrderedServicesBinding
import ru.valledex.lkkcomu.domain.entity.catalog.DownloadedBill
import payment.gpay.GPayManager
import app.ui.base.DialogScreen
import ru.valledex.lkkcomu.presentation.screen.catalog.PaymentTypeDialog
import ru.valledex.lkkcomu.presentation.screen.catalog.ordered.adapter.BillListAdapter
import app.filter.services.OrderedServicesFragment

internal class OrderedPaymentFragment : OrderedServicesFragment(), DialogScreen {

    override val layoutResource = R.layout.fragment_ordered_services
    override val isMultiProvider = true
    private var orderedBinding: FragmentOrderedServicesBinding? = null

    /**
     * Throws if read before onViewReady has set orderedBinding.
     */
    private val binder: FragmentOrderedServicesBinding
        get() = orderedBinding ?: throw IllegalStateException(
            "binding is not initialized"
        )

    @get:JvmName("paymentViewModel")
    private val viewModel: ServicePaymentPresenter by viewModel()

    override fun getViewModel() = viewModel
    /**
     * Built on first use in onViewReady; the first callback opens payment for a bill and its
     * contract, the second prints the bill by number.
     */
    private val adapter by lazy {
        BillListAdapter(
            { mobileBillData, dogovorInfo ->
                viewModel.openPayment(mobileBillData, dogovorInfo)
            }
        ) { number ->
            viewModel.printBill(number)
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        orderedBinding = FragmentOrderedServicesBinding.bind(requireView())
        binder.recyclerView.adapter = adapter

        // A null list is skipped, so the items already shown stay in place.
        viewModel.orderedServices.observe(viewLifecycleOwner) { list ->
            list?.let {
                adapter.items = it
                adapter.notifyChanged()
            }
        }

        // The bill is not downloaded here directly; StoragePermissions decides whether to download
        // now or ask for permission first.
        viewModel.downloadedBill.observe(viewLifecycleOwner) { bill ->
            bill?.let { StoragePermissions.requestDownload(this, it) }
        }

        // Only non-null event content is shown as a toast.
        viewModel.getMessageEvents().observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let(::showToast)
        }

        // The content itself is unused; any non-null content opens the payment type dialog.
        viewModel.storeConfirmed.observe(viewLifecycleOwner) {
            if (it?.contentIfNotHandled != null)
                showPaymentTypeDialog()
        }

        // Contract, token and code from the event go to GPayManager together with the host
        // activity.
        viewModel.billPayment.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let { billPayment ->
                GPayManager.requestPayment(
                    billPayment.smContract,
                    billPayment.token,
                    billPayment.code,
                    requireActivity()
                )
            }
        }

        // Both errors and loading come from the same paymentResult holder; null values are
        // skipped.
        with(viewModel.paymentResult) {
            errors.observe(viewLifecycleOwner) { throwable ->
                throwable?.let(::showError)
            }
            loading.observe(viewLifecycleOwner) { state ->
                state?.let(::showLoading)
            }
        }

        // The event content is the number placed into the success message.
        viewModel.paymentSuccess.observe(viewLifecycleOwner) {
            it?.contentIfNotHandled?.let(::showSuccessMessage)
        }
    }

    private fun showSuccessMessage(number: Int) {
        showDialog(
            getString(R.string.pay_success_title),
            getString(R.string.pay_success_message, number),
            positiveButton = getString(android.R.string.ok) to { }
        )
    }

    /**
     * Reached from StoragePermissions only once write permission is held. The link is queued with
     * the system DownloadManager over Wi-Fi or mobile data, saved in the public Downloads folder
     * under the bill's file name, with a notification that stays after completion.
     */
    fun downloadBill(downloadedBill: DownloadedBill) {
        val uriFile = Uri.parse(downloadedBill.downloadLink)

        val downloadManagerRequest = DownloadManager.Request(uriFile)
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setTitle(downloadedBill.fileName)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadedBill.fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setVisibleInDownloadsUi(true)

        downloadManagerRequest.allowScanningByMediaScanner()

        // If getSystemService returns null, nothing is queued and no error is shown.
        val downloadManager = requireContext().getSystemService<DownloadManager>()
        downloadManager?.enqueue(downloadManagerRequest)
    }

    private fun showPaymentTypeDialog() {
        val dialog = PaymentTypeDialog.create()
        // The chosen type goes straight to the view model.
        dialog.onTypeSelected = viewModel::startPaymentByType
        dialog.show(childFragmentManager, "PaymentTypeDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Google Pay readiness check sets refreshRequested on the view model: true on success,
        // false on error.
        GPayManager.checkReadyToPay(
            requireActivity(),
            onSuccess = { viewModel.refreshRequested = true },
            onError = { viewModel.refreshRequested = false }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so a download held while permission was asked can start; other
        // request codes are ignored there.
        StoragePermissions.onPermissionResult(this, requestCode, grantResults)
    }

    companion object {
        fun getInstance() = OrderedPaymentFragment()
    }
}
