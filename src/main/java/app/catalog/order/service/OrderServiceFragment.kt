/*
 * Shows an order form for a catalog service, built from the OrderServiceArgs stored in the
 * fragment arguments: a title, the formatted amount, a masked phone field and one radio button per
 * payment type. onCreate hands the ranking id to the view model and starts loading paid params
 * before any view exists. onViewReady then binds the view and subscribes to the view model's
 * LiveData, which prefills the form, lists the user's accounts in a spinner and shows progress and
 * error dialogs. On submit, the contact fields are checked before viewModel.accept is called, and
 * the orderResult that comes back opens either a payment dialog or a message dialog.
 */
package app.catalog.order.service

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.ViewCompat
import app.R
import app.di.AllowedChars
import app.ext.hide
import app.ext.show
import app.ext.stripWhitespace
import app.resources.binding.ServiceBinding
import app.ui.base.BaseMvpFragment
import com.redmadrobot.inputmask.MaskedTextChangedListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.catalog.CatalogAccount
import ru.valledex.lkkcomu.domain.entity.catalog.PaidParams
import ru.valledex.lkkcomu.presentation.screen.catalog.order.OrderServiceArgs
import timber.log.Timber

class OrderServiceFragment : BaseMvpFragment() {

    override val layoutResource = R.layout.fragment_order_service

    private val viewModel: OrderServiceViewModel by viewModel()

    /**
     * Read with !!, so the fragment must be created through newInstance, or with a bundle that
     * holds PARAMS; otherwise the first access throws.
     */
    private val args: OrderServiceArgs by lazy { requireArguments().getParcelable<OrderServiceArgs>(PARAMS)!! }

    private var _binding: ServiceBinding? = null
    /**
     * Only valid between onViewReady and onDestroyView; any access outside that window fails with
     * "binding is not initialized".
     */
    private val binding: ServiceBinding
        get() = checkNotNull(_binding) { "binding is not initialized" }

    /**
     * A single ProgressFragment instance is shown and dismissed again on every progress change.
     */
    private val progressDialog by lazy { ProgressFragment() }

    override fun onViewReady() {
        _binding = ServiceBinding.bind(requireView())
        binding.titleText.text = args.serviceName
        // Two decimals in the default locale, so an amount of 150.5 reads "150.50 ₽".
        binding.amountText.text = String.format("%.2f ₽", args.amount)
        // With autocomplete the mask adds its literal characters as the user types, so the digits
        // 9161234567 become "+7(916)123-45-67".
        binding.phoneField.addTextChangedListener(
            MaskedTextChangedListener(
                "+7([000])[000]-[00]-[00]",
                autocomplete = true,
                field = binding.phoneField
            )
        )

        binding.toolbar.setNavigationOnClickListener(::onBackClicked)

        // Buttons share the row equally: each has width 0 and weight 1.
        for (paymentType in args.paymentTypes) {
            binding.paymentTypeGroup.addView(
                RadioButton(context).apply {
                    layoutParams = RadioGroup.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { weight = 1f }
                    this.id = ViewCompat.generateViewId()
                    text = paymentType.title
                    setTextColor(Color.parseColor("#DE000000"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    // The payment type id is kept in the tag; onSubmitClicked reads it back with a
                    // cast to Long.
                    tag = paymentType.id
                }
            )
        }
        binding.paymentTypeGroup.setOnCheckedChangeListener { group, checkedId ->
            onPaymentTypeChanged(
                group,
                checkedId
            )
        }
        // Checking the first child fires the listener above at once, so the hint matches the
        // default choice. This needs args.paymentTypes to have at least one entry.
        binding.paymentTypeGroup.check(binding.paymentTypeGroup.getChildAt(0).id)

        binding.submitButton.setOnClickListener(::onSubmitClicked)

        // Only non-null emissions reach the handlers.
        viewModel.paidParams.observe(viewLifecycleOwner) { it?.let { fillForm(it) } }
        viewModel.errorState.observe(viewLifecycleOwner) { it?.let { showErrorDialog(it) } }
        viewModel.accounts.observe(viewLifecycleOwner) { it?.let { showAccounts(it) } }
        viewModel.progress.observe(viewLifecycleOwner) { it?.let { showProgress(it) } }
        // Filtering runs only when the arguments carry a kdProvider.
        args.kdProvider?.let(viewModel::filterByKdProvider)
    }

    private fun onBackClicked(view: View) {
        viewModel.closeScreen()
    }

    private fun onSubmitClicked(view: View) {
        val email = binding.emailField.text.toString()
        val phone = binding.phoneField.text.toString().stripWhitespace()
        val address = binding.addressField.text.toString()
        val firstName = binding.firstNameField.text.toString()
        val lastName = binding.lastNameField.text.toString()
        val middleName = binding.middleNameField.text.toString()

        // The email is checked against Android's built-in address pattern; the phone is checked by
        // AllowedChars on the text returned by stripWhitespace.
        val matcherEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches()
        val matcherPhone = AllowedChars.getInstance().isAllowed(phone)

        // The message text is set every time; whether it shows depends only on isErrorEnabled,
        // which the watcher then updates as the user edits.
        binding.emailLayout.error = "Неправильный E-mail"
        binding.emailLayout.isErrorEnabled = !matcherEmail
        binding.emailField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.emailLayout.isErrorEnabled =
                    !Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches()
            }
        })
        binding.phoneLayout.error = "Неправильный номер телефона"
        binding.phoneLayout.isErrorEnabled = !matcherPhone
        binding.phoneField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.phoneLayout.isErrorEnabled =
                    !AllowedChars.getInstance().isAllowed(s.toString().stripWhitespace())
            }
        })

        // The first and last names only need to contain something other than whitespace; the
        // middle name and address are not checked.
        binding.firstNameLayout.error = getString(R.string.err_empty_value)
        binding.firstNameLayout.isErrorEnabled = binding.firstNameField.text.isNullOrBlank()
        binding.firstNameField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.firstNameLayout.isErrorEnabled = s.isBlank()
            }
        })

        binding.lastNameLayout.error = getString(R.string.err_empty_value)
        binding.lastNameLayout.isErrorEnabled = binding.lastNameField.text.isNullOrBlank()
        binding.lastNameField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.lastNameLayout.isErrorEnabled = s.isBlank()
            }
        })

        // Validation stops here, after all error flags are set, so every invalid field is marked
        // in one pass.
        if (!matcherEmail || !matcherPhone
            || binding.lastNameField.text.isNullOrBlank() || binding.firstNameField.text.isNullOrBlank()
        ) return

        // The id comes from the tag set when the radio buttons were built.
        val paymentId = requireView()
            .findViewById<RadioButton>(binding.paymentTypeGroup.checkedRadioButtonId).tag as Long

        viewModel.accept(
            args,
            address,
            firstName,
            lastName,
            middleName,
            phone,
            email,
            paymentId,
            if (binding.accountNumberSpinner.selectedItemPosition == 0)
                args.accountNumber
            else
                binding.accountNumberSpinner.selectedItem.toString()
        )
        // Old observers are removed first so repeated submits do not stack up handlers on
        // orderResult.
        viewModel.orderResult.removeObservers(viewLifecycleOwner)
        viewModel.orderResult.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // If isNeedToPay is set, the payment dialog opens with the link; otherwise the message
            // is shown in the plain dialog.
            if (it.isNeedToPay) showPaymentDialog(it.link, it.message) else showErrorDialog2(it.message)
        }
    }

    /**
     * Matches the checked button's label against the first two payment type titles. The first
     * title, or any unmatched label, gives hint1, and only the second gives hint2. If both titles
     * are equal, the first branch wins.
     */
    private fun onPaymentTypeChanged(group: RadioGroup, checkedId: Int) {
        binding.paymentHint.setText(
            when (requireView().findViewById<RadioButton>(checkedId).text.toString()) {
                args.paymentTypes[0].title -> R.string.catalog_order_payment_hint1
                args.paymentTypes[1].title -> R.string.catalog_order_payment_hint2
                else -> R.string.catalog_order_payment_hint1
            }
        )
    }

    private fun showPaymentDialog(link: String, message: String) {
        // Skipped when the fragment is no longer attached to an activity.
        if (activity != null) {
            showMessage(
                "",
                message,
                getString(R.string.pay) to { viewModel.openLink(link) },
                getString(R.string.cancel) to { viewModel.closeScreen() }
            )
        }
    }

    private fun showErrorDialog2(message: String) {
        // OK subscribes to viewModel.listener with an empty handler, cancel closes the screen, and
        // onDismiss is given viewModel.dismiss.
        showMessage(
            "",
            message,
            getString(android.R.string.ok) to { viewModel.listener.subscribe { } },
            getString(R.string.cancel) to { viewModel.closeScreen() },
            onDismiss = { viewModel.dismiss() }
        )
    }

    private fun showProgress(state: Boolean) {
        if (state) progressDialog.show(childFragmentManager, "progress")
        else progressDialog.dismiss()
    }

    private fun showAccounts(accounts: List<CatalogAccount>) {
        // The placeholder label always comes first, ahead of the account numbers.
        val items = mutableListOf("Номер лицевого счета").apply { addAll(accounts.map { it.number }) }
        binding.accountNumberSpinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item,
            items
        )
        val index = accounts.indexOfFirst { it.number == args.accountNumber }
        // If the account from the arguments is in the list, the spinner is locked on it. Otherwise
        // it stays editable and starts on the placeholder, because -1 + 1 = 0.
        binding.accountNumberSpinner.isEnabled = index == -1
        // Item 0 is the placeholder, so account positions are shifted by one
        binding.accountNumberSpinner.setSelection(index + 1)
        binding.accountNumberSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                v: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 means no account is chosen, so the editable address field is shown.
                // Any other position shows the read-only address and reloads params for that
                // account's idService; an account at list index 2 sits at position 3.
                if (position == 0) {
                    binding.addressInputLayout.show()
                    binding.addressValueShow.hide()
                } else {
                    binding.addressValueShow.show()
                    binding.addressInputLayout.hide()
                    // A null idService is passed as an empty string.
                    viewModel.loadParams(accounts[position - 1].idService ?: "")
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Only non-null values overwrite fields, so a partial response leaves the user's other entries
     * alone.
     */
    private fun fillForm(paidParams: PaidParams) {
        paidParams.phone?.let { binding.phoneField.setText(it) }
        paidParams.firstName?.let { binding.firstNameField.setText(it) }
        paidParams.lastName?.let { binding.lastNameField.setText(it) }
        paidParams.middleName?.let { binding.middleNameField.setText(it) }
        paidParams.address?.let { binding.addressField.setText(it) }
        paidParams.email?.let { binding.emailField.setText(it) }

        // The same address also goes to the read-only label shown when an account is selected.
        paidParams.address?.let { binding.addressValue.text = it }
        Timber.tag("asd").d(paidParams.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.rankingId = args.rankingId
        // Loading starts before the view exists; LiveData passes the latest value to the observers
        // registered in onViewReady.
        viewModel.loadParams(args.accountId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; the fragment itself may outlive it.
        _binding = null
    }

    companion object {
        private const val PARAMS = "params"

        /**
         * The args are stored under PARAMS, where the lazy args property reads them back.
         */
        fun newInstance(params: OrderServiceArgs) = OrderServiceFragment().apply {
                arguments = Bundle().apply { putParcelable(PARAMS, params) }
            }
    }
}
