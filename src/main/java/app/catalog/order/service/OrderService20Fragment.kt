/*
 * Runs the service-order screen: it reads OrderService20Args from its arguments, passes them to a
 * presenter supplied by Koin, then forwards presenter streams to the views and view input back to
 * the presenter. onViewReady binds the layout that is already inflated, sets up the attribute and
 * file lists, and subscribes to the loading, error and promo-code streams. onStart adds observers
 * for messages, state, file limits, payment methods, price calculation and promo locking. Each
 * state emission goes through renderState, which refills both adapters and shows or hides the
 * order button. The binding is usable only from onViewReady until onDestroyView clears it.
 */
package app.catalog.order.service

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import app.main.client.R
import app.main.client.databinding.OrderService20Binding
import app.ui.base.BaseMvpFragment
import app.promo.dialog.PromoDialog
import app.question.attribute.AttributeAdapter
import app.question.attribute.FileUploadAdapter
import app.ext.getStringRes
import app.ext.hide
import app.ext.lazyNone
import app.ext.show
import app.ext.showKeyboard
import app.main.client.utils.files.FilePicker
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.exceptions.PromocodeInputEmptyException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeInputValidationException
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderService20Args

class OrderService20Fragment : BaseMvpFragment() {

    override val layoutResource: Int = R.layout.order_service_2_0

    private var _binding: OrderService20Binding? = null
    /**
     * Reading binding before onViewReady or after onDestroyView throws IllegalStateException
     * through error().
     */
    private val binding get() = _binding ?: error("binding is not initialized")

    /**
     * Koin builds the presenter on first access and passes it the "params" parcel; a parcel of
     * another type becomes null through as?, while a missing arguments Bundle makes
     * requireArguments throw.
     */
    private val viewModel: OrderService20Presenter by viewModel {
        parametersOf(requireArguments().getParcelable<Parcelable>("params") as? OrderService20Args)
    }

    companion object {
        /**
         * Stores params under the same "params" key that the viewModel delegate reads back, so the
         * two keys must match.
         */
        fun newInstance(params: OrderService20Args) =
            OrderService20Fragment().apply {
                arguments = Bundle().apply {
                    putParcelable("params", params)
                }
            }
    }

    /**
     * Created on first use; every attribute callback goes straight to the presenter except date
     * edits, which go to the empty dateChanges.
     */
    private val resultsAdapter by lazyNone {
        AttributeAdapter(
            viewModel::setAttributeValue,
            viewModel::changeDictValues,
            viewModel::setBooleanValue,
            viewModel::setMultiValValue,
            ::dateChanges
        )
    }

    /**
     * Tapping remove only asks the presenter to drop the file; the list itself is refilled from
     * state in renderState.
     */
    private val filesAdapter by lazyNone { FileUploadAdapter(viewModel::removeFile) }

    override fun onViewReady() {
        // Binds to the view already inflated from layoutResource instead of inflating a new one.
        _binding = OrderService20Binding.bind(requireView())
        binding.closeButton.setOnClickListener {
            viewModel.closeScreen()
        }
        with(binding) {
            toolbar.setNavigationOnClickListener { viewModel.closeScreen() }
            resultsRecycler.layoutManager = LinearLayoutManager(context)
            resultsRecycler.adapter = resultsAdapter
            resultsRecycler.isNestedScrollingEnabled = false
            filesRecycler.layoutManager = LinearLayoutManager(context)
            filesRecycler.adapter = filesAdapter
            filesRecycler.isNestedScrollingEnabled = false
            addFilesButton.setOnClickListener { pickFiles() }
            observeState(viewModel.orderResults,
                onLoading = {
                    showProgress(it)
                },
                onError = {
                    showError(it)
                }
            )
            viewModel.getErrorEvents().observe(viewLifecycleOwner) {
                it.contentIfNotHandled?.let { orderError -> showError(orderError) }
            }
            serviceOrder.setOnClickListener { viewModel.submitOrder() }
            // A specific errorString takes priority; when it is null the generic
            // promocode_input_error text is shown instead.
            viewModel.promoErrors.observe(viewLifecycleOwner) {
                val errorText = it.errorString
                when {
                    errorText != null -> {
                        promoPrecalcInput.setError(errorText)
                    }
                    else -> promoPrecalcInput.setError(requireContext().getStringRes(R.string.promocode_input_error))
                }
            }
            observeState(viewModel.promoEvents)
            viewModel.promocodeText.observe(viewLifecycleOwner) {
                promoPrecalcInput.setText(it)
            }
            // Each unhandled promotion list opens a PromoDialog; entering a promo starts the
            // presenter's promo loading and dismissing the dialog ends it, so loading lasts as
            // long as the dialog.
            viewModel.potentialPromoNames.observe(viewLifecycleOwner) { promotionListEvent ->
                promotionListEvent
                    .contentIfNotHandled
                    ?.let {
                        PromoDialog.newInstance(it).apply {
                            setOnEnterPromoListener(viewModel::showPromoLoading)
                            setOnDismissListener(viewModel::hidePromoLoading)
                            show(this@OrderService20Fragment.childFragmentManager, "PrecalcDialogFragment")
                        }
                    }
            }

            // True brings up the keyboard on the promo input, and false clears its focus.
            viewModel.promoResults.observe(viewLifecycleOwner) { shouldFocusEvent ->
                shouldFocusEvent
                    .contentIfNotHandled
                    ?.let { shouldFocus ->
                        if (shouldFocus) {
                            promoPrecalcInput.showKeyboard()
                        } else {
                            promoPrecalcInput.clearFocus()
                        }
                    }
            }

            // A validation exception and an empty-input exception each get their own string, and
            // any other exception sets an empty message.
            viewModel.errorEvents2.observe(viewLifecycleOwner) {
                it.contentIfNotHandled
                    ?.let { exception ->
                        val message = when(exception) {
                            is PromocodeInputValidationException -> getString(R.string.promocode_validation_error)
                            is PromocodeInputEmptyException -> getString(R.string.promocode_empty_error)
                            else -> ""
                        }

                        promoPrecalcInput?.setError(message)
                    }
            }
        }
    }

    /**
     * A new FilePicker is built on every tap with the activity's result registry, and the files it
     * returns go to the presenter's addFiles.
     */
    fun pickFiles() {
        FilePicker(requireActivity().activityResultRegistry, requireContext())
            .pick(FilePicker.contract()) { files ->
                viewModel.addFiles(files)
            }
    }

    /**
     * Attributes are loaded first without defaults, then swapAdapter with true discards the
     * existing view holders, and finally the attributes are set again with their defaults, so rows
     * are rebuilt rather than reused.
     */
    private fun renderState(renderState: OrderService20State) {
        resultsAdapter.updateItems(renderState.attributes, emptyList())
        binding.resultsRecycler.swapAdapter(resultsAdapter, true)
        filesAdapter.setItems(renderState.files, true)
        showProgress(renderState.showProgress)
        resultsAdapter.updateItems(renderState.attributes, renderState.defaultValues)
        // For example, a state with an empty documents list hides serviceOrder, so no order can be
        // submitted.
        if (renderState.documents.isEmpty()) {
            binding.serviceOrder.hide()
        } else {
            binding.serviceOrder.show()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.getMessageEvents().observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { message ->
                showMessage(message)
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            showProgress(it)
        }
        // Each emission first shows the files container and then renders it; the subscription is
        // handed to addToDisposables.
        viewModel.stateStream.subscribe {
            binding.serviceFilesContainer.show()
            renderState(it)
        }.let { it.addToDisposables() }

        viewModel.maxFileCount.observe(viewLifecycleOwner) {
            binding.countText.text = getString(R.string.order_files_format, it)
        }
        viewModel.paymentMethods.observe(viewLifecycleOwner) { paymentMethodsEvent ->
            paymentMethodsEvent
                .contentIfNotHandled
                ?.let { paymentMethodList ->
                    val items = paymentMethodList.map { it.nmPaymentMethod ?: "" }
                    val adapter = ArrayAdapter<String>(
                        requireContext(),
                        R.layout.support_simple_spinner_dropdown_item,
                        items
                    )
                    binding.paymentSpinner.adapter = adapter
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // Before the user picks anything, sessionIndex holds the first method's code,
                    // or -1 when the list is empty or that code is null.
                    val firstKdPayment = paymentMethodList.firstOrNull()?.kdPaymentMethod
                    viewModel.sessionIndex = firstKdPayment ?: -1
                    binding.paymentSpinner.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            pos: Int,
                            id: Long
                        ) {
                            // Picking a method whose kdPaymentMethod is null leaves the previous
                            // sessionIndex unchanged.
                            val paymentMethod = paymentMethodList[pos].kdPaymentMethod ?: return
                            viewModel.sessionIndex = paymentMethod
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) = Unit

                    }
                }
        }

        viewModel.calcRequests.observe(viewLifecycleOwner) { (params, calcRes) ->
            binding.precalcView.bind(params.service20, calcRes)
        }

        // When locked, tapping the input removes the applied promocode; when unlocked, tapping
        // focuses the input and sends its current text to onUsePromocodePressed.
        viewModel.promoApplied.observe(viewLifecycleOwner) { locked ->
            if (locked) {
                binding.promoPrecalcInput.apply { lock() }.setOnClickListener { viewModel.removePromocode() }
            } else {
                binding.promoPrecalcInput.apply { unlock() }.setOnClickListener {
                    binding.promoPrecalcInput.requestFocus()

                    viewModel.onUsePromocodePressed(binding.promoPrecalcInput.text)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views; any later binding access throws.
        _binding = null
    }

    // Date edits are not handled on this screen.
    private fun dateChanges(key: String, editText: EditText) {}
}
