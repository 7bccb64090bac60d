/*
 * Payment screen where the user enters an amount and an e-mail, then pays either through the EPR
 * route or by card. It builds on AccountPaymentFragment and is driven by PaymentViewModel through
 * LiveData observers. The payment result fills the form and wires the pay button. The EPR status
 * sets the view model's loading flag, which both reveals the e-mail area and decides which pay
 * call runs. Element data may add an HTML notice with clickable links, and MIR registration data
 * adds a separate clickable card. Every view is reached through binder, so anything that touches
 * it must run after onViewCreated binds the layout.
 */
package app.payment.epr

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.account.validation.ValidationStep
import app.core.live.DateUtils
import app.core.live.EmailDotAtFilter
import app.databinding.FragmentPaymentBinding
import app.ext.show
import app.ext.showKeyboard
import app.payment.register.PaymentBalance
import app.ranking.web.AccountPaymentFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkcomu_tmb.R
import ru.valledex.lkkcomu.data.api.model.response.payment.eprPay.PaymentDataEpr
import ru.valledex.lkkcomu.domain.entity.mir.MirRegistrationParams
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi
import kotlin.math.abs

class PaymentFragment : AccountPaymentFragment() {

    companion object {
        private const val ARG_PROMO_EVENT = "ARG_PROMO_EVENT"

        /**
         * Builds the screen without arguments, so the view model receives null as its promo
         * parameter.
         */
        fun create() = PaymentFragment()

        fun newInstance(promoEvent: PromoEventUi) = PaymentFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PROMO_EVENT, promoEvent)
            }
        }
    }

    /**
     * The promo event from arguments is passed to the view model's Koin factory; it is null when
     * the fragment came from create().
     */
    private val viewModel: PaymentViewModel by viewModel {
        parametersOf(arguments?.getParcelable<PromoEventUi>(ARG_PROMO_EVENT))
    }

    override val layoutResource = R.layout.fragment_payment

    private var paymentBinding: FragmentPaymentBinding? = null
    /**
     * Throws IllegalStateException if read before onViewCreated assigns paymentBinding.
     */
    private val binder: FragmentPaymentBinding
        get() = checkNotNull(paymentBinding) { "binding is not initialized" }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        paymentBinding = FragmentPaymentBinding.bind(requireView())
        binder.toolbar.setNavigationOnClickListener {
            viewModel.goBack()
        }
        binder.tvMirRules.setOnClickListener {
            showRulesDialog()
        }
        viewModel.clickEvents.observe(viewLifecycleOwner) {
            if (it != null) showInfoDialog()
        }

        binder.paymentEmailInput.showKeyboard()
        observeViewModel()

        viewModel.mirParams.observe(viewLifecycleOwner) {
            if (it != null) showMirItem(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting defers opening the payment link until after onResume returns, on the looper of
        // the calling thread.
        Handler().post { viewModel.openPaymentLink() }
    }


    override fun showInfoMessage(isIndefinitely: Boolean, infoDialogMessage: String) {
        Unit
    }

    override fun showExtraElements(elements: List<Element>) {
    }

    override fun initSbp(moeElements: List<Element>) {
        // do nothing
    }

    private fun showMirItem(params: MirRegistrationParams) {
        binder.paymentMirItem.root.show()

        binder.paymentMirItem.title.text = params.title
        binder.paymentMirItem.content.text = params.content
        with(binder.paymentMirItem.details) {
            // Assigning replaces any existing paint flags with underline alone.
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
            text = params.detailsTitle
            setOnClickListener { viewModel.openDetails() }
        }
        // Tapping the details text opens the details; a tap elsewhere on the card opens the MIR
        // link.
        binder.paymentMirItem.root.setOnClickListener {
            viewModel.openMirLink()
        }
    }

    private fun observeViewModel() {
        observeEvents(viewModel.navigationEvents)
        observeEvents(viewModel.paymentResult) { result ->
            showMesElements(result.elements)
            applyPaymentState(result.balance)
            bindAddress(result.account)
            bindAccount(result.account)
            bindAccountNumber(result.account)
            binder.paymentEmailInput.setText(result.address.email)
            // The filter is installed after setText, so the prefilled address is not run through
            // it; only later edits are.
            binder.paymentEmailInput.filters = arrayOf(EmailDotAtFilter)
        }
        // The flag is set before showPaymentDetails reads it, so elements that arrived earlier,
        // while the flag was false, get shown here.
        observeEvents(viewModel.eprStatus) {
            viewModel.loading = it.prEnable
            showPaymentDetails()
            hideLoader()
        }
        // Fires on every element update, but shows nothing until eprStatus has set the loading
        // flag.
        viewModel.getElements().observe(viewLifecycleOwner) {
            if (it != null) showPaymentDetails()
        }
    }

    private fun showPaymentDetails() {
        // When the flag is false, nothing here reveals the email field.
        if (viewModel.loading) {
            binder.tvRegionNotSend.isVisible = true
            binder.tlEmail.isVisible = true

            if (viewModel.getElements().value?.isPrVisible == true) {
                val elements = viewModel.getElements().value
                // Takes the HTML of the first content entry, or an empty string when elements,
                // content or that entry is missing.
                val prText = elements?.content?.getOrNull(0)?.vlContent.orEmpty()
                val prVlContent = Html.fromHtml(prText)
                showMessage(prVlContent)
            }

            hideLoader()
        }
    }

    private fun applyPaymentState(balance: PaymentBalance) {
        this.balance = balance.balanceRaw
        setPaymentValue(true)
        addAmountWatcher()
        binder.btnPay.setOnClickListener {
            if (validateEmail()) {
                pay()
            }
        }
    }

    private fun pay() {
        // The typed amount replaces the balance; an empty amount field gives 0.0.
        balance = binder.etNewAmount.value ?: 0.0
        // The same flag that revealed the e-mail area picks the EPR route; otherwise the card flow
        // runs.
        if (viewModel.loading) {
            payWithEpr()
        } else {
            payWithCard()
        }
    }

    private fun payWithEpr() {
        viewModel.onPaymentEpr2(
            buildPaymentData(),
            binder.ckbAgreeRules.isChecked
        )
    }

    private fun payWithCard() {
        viewModel.onPayButtonClick(
            binder.paymentEmailInput.text.toString(),
            null,
            balance,
            binder.checkBox.isChecked
        )
    }

    private fun buildPaymentData(): PaymentDataEpr {
        val pr = viewModel.account.detailsMes?.vlFine
        // Sends the fine as a positive number, so -150.5 becomes "150.5"; an absent fine gives an
        // empty string.
        val prStr = if (pr != null) {
            abs(pr).toString()
        } else {
            ""
        }

        return PaymentDataEpr(
            viewModel.account.idService,
            DateUtils.parseAmount(balance),
            binder.paymentEmailInput.text.toString(),
            prStr,
        )
    }

    private fun showMessage(text: Spanned) {
        // The HTML notice takes the place of the card checkbox and the MIR rules link.
        binder.checkBox.isGone = true
        binder.predMeterContainer.isVisible = true
        binder.tvPredMeterTip.text = text
        binder.tvPredMeterTip.linksClickable = true
        binder.tvPredMeterTip.movementMethod = LinkMovementMethod.getInstance()

        binder.tvMirRules.isGone = true
    }

    private fun hideLoader() {
        binder.progressLoader.visibility = View.GONE
        binder.clPayButtonPuffLayout.visibility = View.VISIBLE
    }

    private fun validateEmail(): Boolean {
        val isFieldEmpty = binder.paymentEmailInput.text.isNullOrEmpty()
        // The empty check must come first, because isValidEmail calls first() and last(), which
        // throw on an empty string.
        return when {
            isFieldEmpty -> {
                binder.tlEmail.error = "Обязательно для заполнения"
                false
            }
            isValidEmail(binder.paymentEmailInput.text.toString()) -> {
                binder.tlEmail.error = null
                true
            }
            else -> {
                binder.tlEmail.error = "Некорректный e-mail"
                false
            }
        }
    }

    // Needs '@' and '.', no ".@" or "@.", and must not start or end with '@' or '.'
    private fun isValidEmail(email: String): Boolean {
        val firstChar = email.first()
        val lastChar = email.last()
        return email.contains('@') && email.contains('.') && !email.contains(".@") &&
            !email.contains("@.") && firstChar != '@' && firstChar != '.' &&
            lastChar != '.' && lastChar != '@'
    }

    override fun showError(throwable: Throwable) {
        if (throwable is DataValidationException) {
            // Only e-mail validation errors are shown inline on the e-mail field; sum errors and
            // every other case go to the base handling.
            when (throwable.step) {
                ValidationStep.PAYMENT_SUM -> super.showError(throwable)
                ValidationStep.PAYMENT_EMAIL -> {
                    binder.tlEmail.isErrorEnabled = true
                    binder.tlEmail.error = throwable.message
                }
                else -> super.showError(throwable)
            }
        } else super.showError(throwable)
    }
}
