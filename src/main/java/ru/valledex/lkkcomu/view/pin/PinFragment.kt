/*
 * Runs a PIN keypad screen whose behaviour depends on a PinMode read from the fragment arguments.
 * Digit, delete, navigation and message taps go to the PinPresenter. The presenter calls back
 * through the ContentView methods to light the PIN dots, set the hint, error text, toolbar icon
 * and action button, or show confirmation messages. In UNLOCK mode the screen also requests
 * fingerprint permission, and successful fingerprint authentication goes to the presenter.
 */
package ru.valledex.lkkcomu.view.pin

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.common.core.R
import app.auth.fingerprint.ContentView
import app.auth.fingerprint.FingerprintFragment
import app.auth.fingerprint.PinMode
import app.auth.fingerprint.requireFingerprintPermission
import app.auth.fingerprint.requireFingerprintSetupPermission
import app.common.core.databinding.FragmentPinBinding
import app.ui.base.ConnectionAware
import app.ext.getDrawableCompat
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.getKoin
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content
import ru.valledex.lkkcomu.presenter.pin.PinPresenter

class PinFragment:
    FingerprintFragment(),
    ContentView,
    ConnectionAware
{

    // Filled by the Moxy binder from createPresenter.
    @InjectPresenter lateinit var presenter: PinPresenter

    // Keypad buttons; each button's tag is sent to the presenter as the entered digit. Set by
    // initButtons, so reading it before onViewCreated throws.
    private lateinit var pinButtons: List<Button?>

    private lateinit var pinDots: List<Button?>

    // The mode is passed in the arguments and is required
    private val action: PinMode by lazy {
        // A missing argument fails on the !! below, and a name that is not a PinMode constant
        // makes valueOf throw IllegalArgumentException.
        val actionName = arguments?.getString(ACTION_KEY)
        PinMode.valueOf(actionName!!)
    }

    private var binding: FragmentPinBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Successful fingerprint authentication goes to the presenter; failures are ignored.
        onAuthenticationSuccess = presenter::fingerPrintAuthProcedure
        onAuthenticationFail = {}
    }

    override fun onPause() {
        super.onPause()
        removeFingerprintFragment()
    }

    override val layoutResource: Int
        get() = R.layout.fragment_pin

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val itemView = requireView()
        binding = FragmentPinBinding.bind(itemView)

        presenter.setupAction(action)

        binding?.toolbar?.setNavigationOnClickListener(this::onNavigationClick)
        binding?.messageText?.setOnClickListener(this::onForgotClick)
        binding?.actionButton?.setOnClickListener(this::onConfirmClick)

        // initButtons must run after the binding is assigned, because it reads its views from it.
        initButtons()
        pinButtons.forEach { button ->
            button?.setOnClickListener(this::onDigitClick)
        }

        // Fingerprint unlock is only offered from API 23 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (action == PinMode.UNLOCK)
                requireFingerprintPermission()
        }
    }

    override fun handleBackPress(): Boolean {
        // In UNLOCK mode the return value comes from cancelAuthentication; any other mode
        // navigates back through the presenter and returns true.
        return if (action == PinMode.UNLOCK) {
            cancelAuthentication()
        } else {
            presenter.navigateBack()
            true
        }
    }

    @ProvidePresenter
    fun createPresenter(): PinPresenter {
        return getKoin().get()
    }

    override fun showError(message: Int) {
        binding?.messageText?.text = getString(message)
    }

    override fun showMessage(count: Int) {
        pinDots.forEach { button ->
            val tag = button?.tag.toString().toInt()
            button?.isPressed = tag <= count
        }
    }

    override fun showBadge(@DrawableRes badgeId: Int?) {
        val icon = badgeId?.let { getDrawableCompat(badgeId) }
        // A null id or a null drawable clears the navigation icon.
        icon?.let { binding?.toolbar?.navigationIcon = it } ?: run {
            binding?.toolbar?.navigationIcon = null
        }
    }

    override fun showTitle(@DrawableRes title: Int) {
        binding?.actionButton?.background = getDrawableCompat(title)
    }

    override fun showHint(@StringRes message: Int) {
        val hint = getString(message)
        binding?.hintText?.text = hint
    }

    // Shows a non-cancelable message with an empty title: the skip choice calls
    // presenter.onSkipConfirmed and the cancel choice calls presenter.onCancel.
    override fun showLoading() = showMessage(
        title = "",
        message = getString(R.string.pin_code_skip_message),
        negative = getString(R.string.pin_code_skip) to { presenter.onSkipConfirmed() },
        positive = getString(R.string.pin_code_cancel) to { presenter.onCancel() },
        cancelable = false
    )

    override fun showContent(items: List<Content>?) {
        // Uses the first item's text when there is one, and the built-in reset warning for a null
        // or empty list. Confirming logs out; cancelling does nothing.
        val message = items?.firstOrNull()?.vlContent ?: getString(R.string.pin_code_reset_warning_message)
        val negative = getString(R.string.pin_code_reset_confirm) to { presenter.logout() }
        val positive = getString(R.string.pin_code_reset_cancel) to {}
        showMessage(negative = negative, positive = positive, message = message)
    }

    override fun hideContent() {
        requireFingerprintSetupPermission()
    }

    private fun initButtons() {
        pinButtons = listOf(binding?.keyButton1, binding?.keyButton2, binding?.keyButton3,
            binding?.keyButton4, binding?.keyButton5, binding?.keyButton6,
            binding?.keyButton7, binding?.keyButton8, binding?.keyButton9,
            binding?.keyButton10)
        pinDots = listOf(binding?.pinDot1, binding?.pinDot2, binding?.pinDot3, binding?.pinDot4)
    }

    private fun onNavigationClick(v: View) = presenter.navigateBack()

    private fun onForgotClick(v: View) = presenter.onContinue()

    private fun onConfirmClick(v: View) = presenter.onDeleteDigit()

    private fun onDigitClick(v: View) {
        // The presenter receives the button's tag, not its text, as the digit.
        val tag = v.tag.toString()
        presenter.onDigitEntered(tag)
    }

    fun notifyPinFlowStart() {
        presenter.showFingerprintPrompt()
    }

    private fun removeFingerprintFragment() {
        val fingerprintDefinition = childFragmentManager
            .findFragmentByTag("Fingerprint")

        // Does nothing when no fragment with that tag is attached.
        fingerprintDefinition?.let {
            childFragmentManager.beginTransaction()
                .remove(it)
                .commit()
        }
    }

    fun onFingerprintCancel() {
        beginAuthentication()
    }

    companion object {
        private const val ACTION_KEY = "ACTION_KEY"

        fun newInstance(action: PinMode): PinFragment {
            val bundle = Bundle()
            // The lazy action property reads this string back with valueOf, so it must match a
            // constant name.
            bundle.putString(ACTION_KEY, action.toString())
            return PinFragment().apply {
                arguments = bundle
            }
        }
    }

}
