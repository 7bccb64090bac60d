/*
 * Shows an account's payment form: the provider icon and account number, the address, an amount
 * field, an optional balance checkbox and insurance switch, and agreement text plus error and
 * rules dialogs built from server elements. Subclasses call bindAccount, which routes by provider
 * code to bindMes, bindMoe or bindTko to seed balance, then attaches the amount watcher. balance
 * is the shared running amount: the watcher parses user input into it, the checkbox and switch
 * listeners add to or subtract from it, and setPaymentValue writes it back to the field. The
 * updating flag marks writes made by code so the watcher and the insurance listener don't react to
 * each other. Binding is only usable between onViewCreated and onDestroyView.
 */
package app.ranking.web

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import app.resources.DrawableResources
import app.resources.StringIds
import app.core.live.DateUtils
import app.core.live.SimpleTextWatcher
import app.databinding.FragmentAccountPaymentBinding
import app.ext.getFragmentString
import app.ext.isNonZeroDouble
import app.ext.toSpannedHtml
import app.ext.usable
import app.ui.base.BaseMvpFragment
import kotlin.math.abs
import ru.valledex.lkkcomu.model.pojo.Account
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.utils.MoneyEditText

abstract class AccountPaymentFragment : BaseMvpFragment() {

    /**
     * Built by buildErrorDialog from a payment-error element; stays null until such an element
     * arrives, and nothing in this class shows it.
     */
    @JvmField
    protected var errorDialog: AlertDialog? = null

    /**
     * Built by buildRulesDialog; showRulesDialog does nothing while it is null.
     */
    @JvmField
    protected var rulesDialog: AlertDialog? = null

    /**
     * True while code, not the user, changes the amount field or the insurance switch. While it is
     * set, the amount watcher skips unchecking the switch and the insurance listener returns
     * early.
     */
    @JvmField
    protected var updating: Boolean = false

    /**
     * Running payment amount. The amount watcher rewrites it from typed text, and the checkbox and
     * switch listeners adjust it before setPaymentValue redisplays it.
     */
    var balance = 0.0

    /**
     * Absolute value of account.balance, set by bindMoe and reused by bindAddress for the balance
     * label.
     */
    @JvmField
    protected var accountBalance = 0.0

    @JvmField
    protected var tkoBalance = 0.0

    /**
     * Amount the insurance switch adds to or removes from balance. bindMoe or bindTko set it, and
     * bindAddress replaces it with smTovkgo.
     */
    @JvmField
    protected var insurance = 0.0

    private var _binding: FragmentAccountPaymentBinding? = null

    /**
     * Kept so setPaymentValue can detach the previous hint watcher before adding a new one, which
     * leaves at most one attached.
     */
    private var hintWatcher: HintWatcher? = null

    /**
     * Throws outside the view lifecycle, so every helper that touches views must run after
     * onViewCreated and before onDestroyView.
     */
    protected val binding: FragmentAccountPaymentBinding
        get() = _binding ?: throw IllegalStateException("binding is not initialized")
    protected abstract fun showExtraElements(mesElements: List<Element>)
    protected abstract fun showInfoMessage(success: Boolean, message: String)
    protected abstract fun initSbp(elements: List<Element> = emptyList())

    /**
     * Uses the first element flagged as a payment agreement. Its content must be non-null and
     * non-empty, because the first entry is read with !! and [0]. Without such an element the
     * checkbox text is left as it is.
     */
    fun showAgreement(mesElements: List<Element>) {
        val element = mesElements.firstOrNull { it.isPaymentAgreement }
        if (element != null) {
            binding.agreementCheckBox.text = element.content!![0].vlContent
        }
    }

    private fun showPaymentError(elements: List<Element>) {
        val element = elements.firstOrNull { it.isPaymentError }
        if (element != null) {
            buildErrorDialog(element.content!![0].vlContent)
        }
    }

    private fun showPaymentRules(elements: List<Element>) {
        val element = elements.firstOrNull { it.isPaymentRules }
        if (element != null) {
            buildRulesDialog(element.content!![0].vlContent)
        }
    }

    fun buildErrorDialog(message: String?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(StringIds.alertTitle)
        builder.setMessage(message)
        builder.setPositiveButton(StringIds.okButton) { _, _ -> }

        errorDialog = builder.create()
    }

    fun buildRulesDialog(message: String?) {
        val builder = AlertDialog.Builder(context)
            .setTitle(StringIds.paymentRulesTitle)
            .setMessage(message?.toSpannedHtml())
            .setPositiveButton(StringIds.okButton) { _, _ -> }

        rulesDialog = builder.create()
    }

    /**
     * Add money value watcher
     */
    protected fun addAmountWatcher() {
        // Reacts only on every second afterTextChanged call. toggle starts false, so the first
        // call just flips it, the second parses and reacts, the third is skipped, and so on.
        binding.paymentValueEditText.addTextChangedListener(object : SimpleTextWatcher() {
            var toggle = false
            override fun afterTextChanged(editable: Editable?) {
                if (toggle) {
                    // Commas become dots so input such as 12,50 parses as 12.5. Text that still
                    // fails to parse sets balance to 0.0.
                    val value = binding.paymentValueEditText.valueString.replace(",", ".")
                    balance = value.toDoubleOrNull() ?: 0.0
                    binding.paymentValueInputLayout.error = null
                    binding.paymentValueInputLayout.isErrorEnabled = false

                    // A user edit unchecks the insurance switch. updating is raised around that
                    // change so the switch listener returns early and the typed amount is not
                    // reduced by insurance.
                    if (!updating) {
                        val swInsurance = binding.insuranceSwitch
                        if (swInsurance != null && swInsurance.usable && swInsurance.isChecked) {
                            updating = true
                            swInsurance.isChecked = false
                            updating = false
                        }
                    }
                    // Subclass hook, run after balance reflects the new text.
                    onValueChanged()
                }
                toggle = !toggle
            }
        })
    }

    /**
     * Writes balance back to the amount field, and isSetFullBalance must be non-null. If it is
     * true and balance is zero or less, the field stays empty and shows the formatted amount as a
     * hint; a click then clears the hint and inserts the initialPaymentValue string. Otherwise the
     * formatted amount becomes the text. updating is held during the write so the amount watcher
     * leaves the insurance switch alone.
     */
    fun setPaymentValue(isSetFullBalance: Boolean?) {
        // balance passes through Float before formatting, so it is shown at Float precision.
        val value = DateUtils.formatMoney(balance.toFloat().toDouble(), requireContext())

        updating = true
        try {
            if (isSetFullBalance!! && balance <= 0.0) {
                binding.paymentValueEditText.hint = value
                binding.paymentValueEditText.setOnClickListener { v: View? ->
                    if (binding.paymentValueEditText.hint.isNotBlank()) {
                        binding.paymentValueEditText.hint = ""
                        binding.paymentValueEditText.setText(context?.getString(StringIds.initialPaymentValue))
                    }
                }
            } else {
                binding.paymentValueEditText.setText(value)
            }
        } finally {
            updating = false
        }

        val paymentAmountEditText: MoneyEditText = binding.paymentValueEditText
        // When there is text, the hint echoes it plus the currency suffix, and HintWatcher keeps
        // it in step.
        if (!paymentAmountEditText.text.isNullOrEmpty()) {
            paymentAmountEditText.hint = paymentAmountEditText.text.toString() + getString(StringIds.currencySuffix)
        }
        hintWatcher?.let { paymentAmountEditText.removeTextChangedListener(it) }
        hintWatcher = HintWatcher(paymentAmountEditText, this).also { paymentAmountEditText.addTextChangedListener(it) }
    }

    private fun setIcon(iconRes: Int) {
        binding.providerIconImageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), iconRes))
    }

    /**
     * Picks the provider icon and the account number text by kdProvider. Codes 1, 5, 7, 10, 11, 12
     * and 13 show the number through formatAccountNumber, codes 2 and 6 show it unchanged, and any
     * other code leaves the icon and text untouched. The content description is set in every case
     * and uses the raw number.
     */
    protected fun bindAccountNumber(account: Account) {
        when (account.kdProvider) {
            1 -> {
                setIcon(DrawableResources.iconMes)
                binding.accountNumberTextView.text = DateUtils.formatAccountNumber(account.accountNumber!!)
            }
            2 -> {
                setIcon(DrawableResources.iconMoe)
                binding.accountNumberTextView.text = account.accountNumber
            }
            5 -> {
                setIcon(DrawableResources.iconTko)
                binding.accountNumberTextView.text = DateUtils.formatAccountNumber(account.accountNumber!!)
            }
            6 -> {
                setIcon(DrawableResources.iconMes)
                binding.accountNumberTextView.text = account.accountNumber
            }
            7 -> {
                setIcon(DrawableResources.iconSchool)
                binding.accountNumberTextView.text = DateUtils.formatAccountNumber(account.accountNumber)
            }
            10 -> {
                setIcon(DrawableResources.iconFinesGibdd)
                binding.accountNumberTextView.text = DateUtils.formatAccountNumber(account.accountNumber!!)
            }
            11 -> {
                setIcon(DrawableResources.iconPozharka)
                binding.accountNumberTextView.text = DateUtils.formatAccountNumber(account.accountNumber)
            }
            12 -> {
                setIcon(DrawableResources.iconMr)
                binding.accountNumberTextView.text =
                    DateUtils.formatAccountNumber(account.accountNumber!!)
            }
            13 -> {
                setIcon(DrawableResources.iconMvd)
                binding.accountNumberTextView.text = DateUtils.formatAccountNumber(account.accountNumber)
            }
            else -> {
            }
        }
        binding.accountNumberTextView.contentDescription = getFragmentString(StringIds.accountNumberDescription) + account.accountNumber
    }

    protected fun showInfoDialog() {
        showMessage(
            getString(StringIds.alertTitle),
            getString(StringIds.infoDialogMessage),
            getString(StringIds.okButton) to {}
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is made from the already inflated view; tapping the content area hides the
        // keyboard.
        _binding = FragmentAccountPaymentBinding.bind(requireView())
        binding.contentLayout.setOnClickListener { hideKeyboard(view) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding and the hint watcher releases view references; any later binding
        // access throws.
        _binding = null
        hintWatcher = null
    }

    /**
     * Hides the balance checkbox and insurance switch first, then applies the agreement, error and
     * rules elements. The extra elements, initSbp and the info message run only when their flags
     * are set.
     */
    protected fun showMesElements(mesElements: List<Element>, showExtra: Boolean = false, showSbp: Boolean = false, showInfo: Boolean = false, infoSuccess: Boolean = false, infoDialogMessage: String = "") {

        binding.balanceCheckBox?.visibility = View.GONE
        binding.insuranceSwitch?.visibility = View.GONE

        showAgreement(mesElements)
        showPaymentError(mesElements)
        showPaymentRules(mesElements)

        if (showExtra) {
            showExtraElements(mesElements)
        }

        if (showSbp) {
            initSbp()
        }

        if (showInfo) {
            showInfoMessage(infoSuccess, infoDialogMessage)
        }
    }

    fun showRulesDialog() {
        if (rulesDialog != null) rulesDialog!!.show()
    }


    /**
     * Routes by provider code: 2 goes to bindMoe, 6 to bindTko, and 1, 5, 7, 10, 11, 12 and 13 to
     * bindMes; other codes bind nothing. The amount watcher is attached after the bind method has
     * written the initial amount.
     */
    protected fun bindAccount(account: Account) {
        when (account.kdProvider) {
            1 -> bindMes(account)
            2 -> bindMoe(account)
            5 -> bindMes(account)
            6 -> bindTko(account)
            7 -> bindMes(account)
            10 -> bindMes(account)
            11 -> bindMes(account)
            12 -> bindMes(account)
            13 -> bindMes(account)
            else -> {
            }
        }
        addAmountWatcher()
    }

    /**
     * Treats a negative vlBalance as the amount owed. For example, -150.0 gives balance 150.0,
     * shown as text, while 20.0 or 0.0 give 0.0, which setPaymentValue(true) shows only as a hint.
     * Nothing changes when detailsMes is null.
     */
    protected open fun bindMes(account: Account) {
        if (account.detailsMes != null) {
            balance = account.detailsMes?.vlBalance ?: 0.0
            balance = if (balance > 0) 0.0 else -1 * balance
            setPaymentValue(true)
        }
    }

    @SuppressLint("SetTextI18n")
    open fun bindMoe(account: Account) {
        if (account.detailsMoe != null) {
            // The sign is dropped, so a balance of -230 or 230 both give 230.
            accountBalance = abs(account.balance.toDouble())
            balance = accountBalance
            binding.balanceCheckBox.text =
                getString(StringIds.balanceLabel) + DateUtils.formatAmount(
                    account.detailsMoe!!.smBalance,
                    requireContext()
                )
            insurance = (account.detailsMoe!!.smInsurance ?: 0f).toDouble()
            if (insurance.isNonZeroDouble()) {
                binding.insuranceSwitch.text =
                    getString(StringIds.insuranceLabel) + DateUtils.formatAmount(
                        insurance.toFloat(),
                        requireContext()
                    )
                binding.insuranceSwitch.visibility = View.VISIBLE
                binding.insuranceSwitch.isChecked = false
            } else {
                binding.insuranceSwitch.visibility = View.GONE
                binding.insuranceSwitch.isChecked = false
            }
            setPaymentValue(true)
            // Checking adds smBalance to the current amount and unchecking subtracts it. With
            // balance 100 and smBalance 30, checking gives 130 and unchecking returns to 100.
            binding.balanceCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    balance += account.detailsMoe!!.smBalance
                } else {
                    balance -= account.detailsMoe!!.smBalance
                }
                setPaymentValue(false)
            }
            binding.insuranceSwitch.setOnCheckedChangeListener { _, isChecked ->
                if (updating) {
                    return@setOnCheckedChangeListener
                }
                if (isChecked) {
                    balance += insurance
                } else {
                    // Floored at zero, so balance 50 with insurance 80 gives 0.0, not -30.
                    balance = (balance - insurance).coerceAtLeast(0.0)
                }
                setPaymentValue(false)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindAddress(accountAddress: Account) {
        binding.accountAddressTextView.text = accountAddress.accountAddress
        binding.accountAddressTextView.contentDescription = getFragmentString(StringIds.accountAddressDescription) + accountAddress.accountAddress
        // Only applies when both optional rows are shown. insurance is replaced by smTovkgo and
        // added to the amount when the switch is checked.
        if (binding.balanceCheckBox.visibility == View.VISIBLE && binding.insuranceSwitch.visibility == View.VISIBLE) {
            binding.balanceCheckBox.text =
                getString(StringIds.balanceLabel) + DateUtils.formatAmount(accountBalance.toFloat(), requireContext())
            insurance = (accountAddress.detailsMoe?.smTovkgo ?: 0.0f).toDouble()
            binding.insuranceSwitch.text =
                getString(StringIds.insuranceLabel) + DateUtils.formatAmount(insurance.toFloat(), requireContext())
            // Only balance changes here; the field is not rewritten until the next setPaymentValue
            // call.
            if (binding.insuranceSwitch.isChecked) {
                balance += insurance
            }
        }
    }

    /**
     * Disables the pay button when detailsTko is null or its balance is zero. Unlike bindMoe, the
     * balance keeps its sign, and only the checkbox gets a listener here; the insurance switch is
     * just shown or hidden.
     */
    @SuppressLint("SetTextI18n")
    open fun bindTko(account: Account) {
        val detailsTko = account.detailsTko
        if (detailsTko == null) {
            binding.payButton.isEnabled = false
        } else {
            tkoBalance = detailsTko.smBalance.toDouble()
            balance = tkoBalance
            if (tkoBalance == 0.0) {
                binding.payButton.isEnabled = false
            }
            binding.balanceCheckBox.text =
                getString(StringIds.balanceLabel) + DateUtils.formatAmount(
                    account.detailsTko!!.smBalance,
                    requireContext()
                )
            insurance = (account.detailsTko!!.smInsurance ?: 0f).toDouble()
            if (insurance.isNonZeroDouble()) {
                binding.insuranceSwitch.text =
                    getString(StringIds.insuranceLabel) + DateUtils.formatAmount(insurance.toFloat(), requireContext())
                binding.insuranceSwitch.visibility = View.VISIBLE
            } else {
                binding.insuranceSwitch.visibility = View.GONE
            }
            setPaymentValue(true)
            binding.balanceCheckBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    balance += account.detailsTko!!.smBalance
                } else {
                    balance -= account.detailsTko!!.smBalance
                }
                setPaymentValue(false)
            }
        }
    }

    protected open fun onValueChanged() {
        //do nothing
    }

    /**
     * Mirrors each text change into the hint with the currency suffix, so the hint tracks what the
     * field holds.
     */
    private class HintWatcher(private val text: MoneyEditText, private val fragment: AccountPaymentFragment) : TextWatcher {
        override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
            text.hint = s.toString() + fragment.getString(StringIds.currencySuffix)
        }

        override fun beforeTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable?) {}
    }
}
