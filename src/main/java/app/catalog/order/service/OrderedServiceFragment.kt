/*
 * Shows one ordered paid service in a list and runs its payment flow. Arguments written by
 * create() feed the Koin-built view model through parametersOf. onViewCreated binds the layout and
 * subscribes to the view model's LiveData for loading, errors, the service record, the user's
 * contact data and payment events. A payment event opens a payment type dialog, and the chosen
 * type goes back to the view model. A Google Pay event passes amount, token and code to
 * GPayManager, while onCreate stores GPayManager's readiness answer in viewModel.paymentRequested.
 */
package app.catalog.order.service

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.databinding.OrderedServiceBinding
import payment.gpay.GPayManager
import app.ui.base.BaseMvpFragment
import ru.valledex.lkkcomu.presentation.screen.catalog.PaymentTypeDialog
import app.catalog.service.order.adapter.VlDataAdapter

class OrderedServiceFragment: BaseMvpFragment() {
    //region BINDING
    private var _binding: OrderedServiceBinding? = null
    /**
     * Only onViewCreated assigns _binding, so any read before it throws through error().
     */
    private val binding get() = _binding ?: error("binding is not initialized")
    //endregion

    override val layoutResource: Int = R.layout.ordered_service

    /**
     * Values go in the order ordered service id, service id, account number. Without arguments all
     * three are null. If a key is missing, getLong and getInt give 0 and getString gives null.
     */
    private val viewModel: CatalogPaidServiceViewModel by viewModel {
        parametersOf(arguments?.getLong(ARG_ORDERED_SERVICE_ID), arguments?.getInt(ARG_ID_SERVICE), arguments?.getString(ARG_ACCOUNT_NUMBER))
    }
    /**
     * Lazy, so arguments are first read when onViewCreated sets the toolbar title.
     */
    private val serviceTitle by lazy { arguments?.getString(ARG_SERVICE_TITLE) }


    /**
     * Returning true marks the back press as consumed and leaves navigation to the view model, as
     * the toolbar's navigation click does.
     */
    override fun handleBackPress(): Boolean {
        viewModel.resetAndNavigateBack()
        return true
    }

    private fun showErrorDialog(errMessage: Int) {
        showMessage(
            title = getString(R.string.title_error),
            message = getString(R.string.msg_error, errMessage),
            neutral = getString(R.string.lbl_ok) to {}
        )
    }

    /**
     * Lazy, so the view model is resolved on first use. Bill print clicks do nothing.
     */
    private val adapter by lazy {
        VlDataAdapter(
            onPaymentClick = viewModel::handleDogovorPayment,
            onBillPrintClick = {}
        )
    }

    /**
     * Attached to childFragmentManager, so the dialog belongs to this fragment and is tagged by
     * the given string.
     */
    private fun showPaymentTypeDialog() {
        PaymentTypeDialog().apply {
            onTypeSelected = viewModel::handlePaymentTypeSelected
        }.show(childFragmentManager, "PaymentTypeDialogFragment")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind wraps the view that already exists rather than inflating a new one.
        _binding = OrderedServiceBinding.bind(requireView())
        binding.toolbarTitle.text = serviceTitle
        binding.toolbar.setNavigationOnClickListener { viewModel.resetAndNavigateBack() }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // Like every observer here, a null value returns early and changes nothing.
        viewModel.loading.observe(viewLifecycleOwner, LiveDataObserver {
            showLoading(it ?: return@LiveDataObserver)
        })
        viewModel.errorMessage.observe(viewLifecycleOwner, LiveDataObserver {
            showErrorDialog(getString(it ?: return@LiveDataObserver))
        })
        viewModel.paidServiceRekv.observe(viewLifecycleOwner, LiveDataObserver {
            (it ?: return@LiveDataObserver).vlData?.apply {
                // Only the record's vlData is shown, as a one-item list. A null vlData leaves the
                // previous items in place.
                adapter.items = listOf(this)
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.paymentDone.observe(viewLifecycleOwner, LiveDataObserver {
            // A null from getContentIfNotHandled() skips the event, so the dialog opens only for
            // values it still hands out.
            it?.getContentIfNotHandled() ?: return@LiveDataObserver
            showPaymentTypeDialog()
        })
        viewModel.userFioData.observe(viewLifecycleOwner, LiveDataObserver {
            // For example, with only firstName and phone set, the message is two lines: the
            // first-name label then the phone label, each followed by its value and a newline.
            val dialogMessage: StringBuilder = StringBuilder()
            val user = it ?: return@LiveDataObserver
            if (user.secondName != null) dialogMessage.append("${getString(R.string.last_name)}: ${user.secondName}\n")
            if (user.firstName != null) dialogMessage.append("${getString(R.string.first_name)}: ${user.firstName}\n")
            if (user.middleName != null) dialogMessage.append("${getString(R.string.patronymic)}: ${user.middleName}\n")
            if (user.phone != null) dialogMessage.append("${getString(R.string.phone)}: ${user.phone}\n")
            if (user.email != null) dialogMessage.append("${getString(R.string.email)}: ${user.email}\n")
            showMessage(
                title = "",
                message = dialogMessage.toString(),
                positive = getString(R.string.lbl_select) to {}
            )
        })
        viewModel.googlePayResult.observe(viewLifecycleOwner, LiveDataObserver {
            // smContract becomes the price, token the gateway merchant id and code the request
            // code.
            val paymentData = it?.getContentIfNotHandled() ?: return@LiveDataObserver
            GPayManager.requestPayment(
                price = paymentData.smContract,
                gatewayMerchantId = paymentData.token,
                requestCode = paymentData.code,
                activity = requireActivity()
            )
        })
        // The payment result has its own loading and error streams, shown with the same loading
        // indicator as above.
        viewModel.paymentResult.apply {
            loading.observe(viewLifecycleOwner, LiveDataObserver {
                showLoading(it ?: return@LiveDataObserver)
            })
            errors.observe(viewLifecycleOwner, LiveDataObserver {
                showError((it ?: return@LiveDataObserver))
            })
        }
        viewModel.errorCodeEvent.observe(viewLifecycleOwner, LiveDataObserver {
            // Handed-out error codes go to the same error dialog as other errors.
            val errorCode = it?.getContentIfNotHandled() ?: return@LiveDataObserver
            showErrorDialog(errorCode)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs before any view exists. Both callbacks only set the view model's flag, true
        // when ready and false on error.
        GPayManager.checkReadyToPay(
            activity = requireActivity(),
            onSuccess = {
                viewModel.paymentRequested = true
            },
            onError = {
                viewModel.paymentRequested = false
            }
        )

    }

    companion object {
        private const val ARG_ACCOUNT_NUMBER = "arg_account_number"
        private const val ARG_ORDERED_SERVICE_ID = "arg_ordered_service_id"
        private const val ARG_ID_SERVICE = "arg_id_service"
        private const val ARG_SERVICE_TITLE = "arg_service_title"

        /**
         * Each parameter is stored under its own key. serviceTittle becomes the toolbar title, and
         * the other three become the view model's parameters.
         */
        fun create(orderedServiceId: Long, serviceId: Int, serviceTittle: String, accountNumber: String): OrderedServiceFragment {
           return OrderedServiceFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_ORDERED_SERVICE_ID, orderedServiceId)
                    putInt(ARG_ID_SERVICE, serviceId)
                    putString(ARG_SERVICE_TITLE, serviceTittle)
                    putString(ARG_ACCOUNT_NUMBER, accountNumber)
                }
            }
        }
    }
}
