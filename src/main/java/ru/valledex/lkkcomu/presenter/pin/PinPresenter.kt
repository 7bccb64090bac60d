/*
 * Runs a four-digit PIN keypad in one of four modes chosen by setupAction: setting a new PIN,
 * disabling it, changing it or unlocking. Digits collect in enteredPin, and when the fourth
 * arrives validatePin applies that mode's rules; on failure it clears the entry and updates the
 * hint. PINs are compared and stored as the string form of the digit list. The multi-step modes
 * keep their progress in firstPin and changeConfirmed. Each outcome ends in router navigation, and
 * the set-PIN mode also signals the phone confirmation pipeline before several of its goBack
 * exits.
 */
package ru.valledex.lkkcomu.presenter.pin

import app.client.core.R
import app.auth.AuthService
import app.client.core.domain.events.confirmation.PhoneConfirmationPipeline
import app.account.view.AccountView
import app.account.balance.AccountRepository
import app.auth.lorlavan.RegistrationFormRepo
import app.core.events.AuthActivityScreen
import app.core.events.NewUserScreen
import app.core.events.UserActivityScreen
import app.auth.fingerprint.ContentView
import app.auth.fingerprint.PinMode
import app.ext.logError
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

@InjectViewState
class PinPresenter(
    private val router: AccountView,
    private val authRepo: AuthService,
    private val authInteractor: RegistrationFormRepo,
    private val accountInteractor: AccountRepository,
    private val phoneConfirmationPipeline: PhoneConfirmationPipeline
) : BaseMvpPresenter<ContentView>() {

    /**
     * Must be set through setupAction before anything else reads it; reading this lateinit
     * property earlier throws.
     */
    private lateinit var action: PinMode

    /**
     * Read once at construction, so a PIN saved by this presenter is not seen by later comparisons
     * here. It holds the list's string form, e.g. digits 1, 2, 3, 4 compare as "[1, 2, 3, 4]".
     */
    private val storedPin = authRepo.pincode

    /**
     * Becomes true in CHANGE mode once the current PIN has matched, and is never reset; from then
     * on entries count as the new PIN.
     */
    private var changeConfirmed = false

    /**
     * First of the two entries for a new PIN in APPLY and CHANGE; empty means the next full entry
     * is the first one.
     */
    private var firstPin: List<String> = emptyList()

    private var enteredPin: List<String> = emptyList()

    /**
     * Set after a successful APPLY; from then on digit input is ignored.
     */
    private var pinSaved = false

    /**
     * Assigned only in UNLOCK mode, from the disabled-elements entry whose kdElement is 226; it
     * stays null in other modes or when that entry is missing.
     */
    private var contentList: List<Content>? = null

    /**
     * Evaluated once at construction from isSmsRequired, and used below to gate the fingerprint
     * prompt and icon.
     */
    private val fingerprintEnabled = authInteractor.isSmsRequired()

    /**
     * 数字押下時
     */
    fun onDigitEntered(digit: String) {
        if (pinSaved) return
        // Digits past the fourth are dropped; validation runs exactly when the count reaches four,
        // and showMessage receives only the digit count.
        if (enteredPin.size < 4) enteredPin = enteredPin + digit
        viewState.showMessage(enteredPin.size)
        if (enteredPin.size == 4) validatePin()
    }

    /**
     * 削除キー押下時
     */
    fun onDeleteDigit() {
        // In UNLOCK with the flag on, the delete key opens the fingerprint prompt instead of
        // removing a digit.
        if (action == PinMode.UNLOCK && fingerprintEnabled) {
            showFingerprintPrompt()
        } else {
            if (enteredPin.isEmpty()) return
            // Drops the last digit, e.g. [1, 2, 3] becomes [1, 2].
            enteredPin = enteredPin.subList(0, enteredPin.size - 1)
            viewState.showMessage(enteredPin.size)
        }
    }

    private fun validatePin() {
        when (action) {
            PinMode.APPLY -> {
                // The first entry is kept and the user is asked to repeat it; a repeat that does
                // not match resets both entries, so the sequence starts over.
                if (firstPin.isEmpty()) {
                    firstPin = enteredPin
                    enteredPin = emptyList()
                    viewState.showHint(R.string.pin_prompt_repeat)
                    viewState.showMessage(enteredPin.size)
                } else {
                    if (firstPin != enteredPin) {
                        firstPin = emptyList()
                        enteredPin = emptyList()
                        viewState.showHint(R.string.pin_mismatch)
                        viewState.showMessage(enteredPin.size)
                    } else {
                        // Set before any navigation, so a further digit cannot trigger validation
                        // again.
                        pinSaved = true
                        authRepo.pincode = enteredPin.toString()
                        authRepo.setDebugMode(true)
                        // When logged in on first launch, the terms flag is reset and
                        // showPinPrompt runs, which only shows loading. Otherwise the confirmation
                        // pipeline is notified and the screen closes.
                        if (authInteractor.isLoggedIn() && authInteractor.isFirstLaunch()) {
                            authInteractor.setAcceptedTerms(false)
                            showPinPrompt()
                        } else {
                            viewState.showMessage(enteredPin.size)
                            phoneConfirmationPipeline.sendEvent(Unit)
                            router.goBack()
                        }
                    }
                }
            }
            PinMode.DISABLE -> {
                // Disabling needs the current PIN; success clears the stored PIN to an empty
                // string and turns off both flags.
                if (enteredPin.toString() == storedPin) {
                    authRepo.pincode = ""
                    authRepo.setDebugMode(false)
                    authRepo.setLorlavanEnabled(false)
                    router.goBack()
                } else {
                    enteredPin = emptyList()
                    viewState.showMessage(enteredPin.size)
                    viewState.showHint(R.string.pin_wrong)
                }
            }
            PinMode.CHANGE -> {
                // Three stages run in turn: verify the current PIN, take the new PIN, then take
                // its repeat.
                if (enteredPin.toString() != storedPin && !changeConfirmed) {
                    enteredPin = emptyList()
                    viewState.showHint(R.string.pin_wrong)
                    viewState.showMessage(enteredPin.size)
                } else if (enteredPin.toString() == storedPin && !changeConfirmed) {
                    changeConfirmed = true
                    enteredPin = emptyList()
                    viewState.showHint(R.string.pin_prompt_new)
                    viewState.showMessage(enteredPin.size)
                } else if (changeConfirmed) {
                    if (enteredPin.isNotEmpty() && firstPin.isEmpty()) {
                        firstPin = enteredPin
                        enteredPin = emptyList()
                        viewState.showHint(R.string.pin_prompt_repeat)
                        viewState.showMessage(enteredPin.size)
                    } else if (enteredPin != firstPin && firstPin.isNotEmpty()) {
                        enteredPin = emptyList()
                        firstPin = emptyList()
                        viewState.showHint(R.string.pin_mismatch)
                        viewState.showMessage(enteredPin.size)
                    } else if (enteredPin == firstPin && firstPin.isNotEmpty()) {
                        // Unlike APPLY, the new PIN is saved without setting debug mode or
                        // pinSaved.
                        authRepo.pincode = enteredPin.toString()
                        router.goBack()
                    }
                }
            }
            PinMode.UNLOCK -> {
                // On a match the entry is left as is; on a mismatch it is emptied for a new try.
                if (enteredPin.toString() == storedPin) {
                    openRecovery()
                } else {
                    viewState.showHint(R.string.pin_wrong)
                    enteredPin = emptyList()
                    viewState.showMessage(enteredPin.size)
                }
            }
        }
    }

    /**
     * アクション設定(PinModeから)
     */
    fun setupAction(action: PinMode) {
        this.action = action
        // Title, caption and badge first get defaults, and the branches below override some of
        // them for each mode.
        viewState.showTitle(R.drawable.ic_pin_page_title_logo)
        viewState.showError(R.string.pin_caption)
        viewState.showBadge(R.drawable.ic_pin_page_badge_56_logo)
        when (this.action) {
            PinMode.APPLY -> {
                viewState.showHint(R.string.pin_prompt_new)
            }
            PinMode.DISABLE -> {
                viewState.showHint(R.string.pin_prompt_disable)
            }
            PinMode.CHANGE -> {
                viewState.showHint(R.string.pin_prompt_change)
                viewState.showError(R.string.pin_caption_current)
            }
            PinMode.UNLOCK -> {
                viewState.showHint(R.string.pin_prompt_unlock)
                viewState.showError(R.string.pin_caption_current)
                viewState.showBadge(null)
                if (fingerprintEnabled) viewState.showTitle(R.drawable.ic_enter_fingerprint_big_logo)
                // Only UNLOCK loads the content that onContinue shows; a load error is only logged
                // and leaves contentList null.
                addDisposable(
                    authInteractor.loadDisabledElements()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            contentList = it.find { it.kdElement == 226 }?.content
                        }, Throwable::logError)
                )
            }
        }
    }

    fun showFingerprintPrompt() {
        // Does nothing when the flag is off.
        if (fingerprintEnabled) viewState.hideContent()
    }

    /**
     * A recognised fingerprint unlocks like the right PIN.
     */
    fun fingerPrintAuthProcedure() {
        openRecovery()
    }

    private fun openRecovery() {
        router.replaceScreen(UserActivityScreen())
    }

    fun showPinPrompt() {
        viewState.showLoading()
    }

    /**
     * 前画面へ遷移
     */
    fun navigateBack() {
        router.goBack()
    }

    fun onContinue() {
        when (action) {
            PinMode.APPLY -> {
                phoneConfirmationPipeline.sendEvent(Unit)
                router.goBack()
            }
            PinMode.CHANGE, PinMode.UNLOCK -> {
                // Passes whatever setupAction loaded, which may be null.
                viewState.showContent(contentList)
            }
            else -> {
                router.goBack()
            }
        }
    }

    fun onCancel() {
        // Only APPLY notifies the confirmation pipeline before closing.
        if (action == PinMode.APPLY) phoneConfirmationPipeline.sendEvent(Unit)
        router.goBack()
    }

    fun onSkipConfirmed() {
        // Skipping turns the lorlavan flag on, then exits as onCancel does.
        authRepo.setLorlavanEnabled(true)
        if (action == PinMode.APPLY) phoneConfirmationPipeline.sendEvent(Unit)
        router.goBack()
    }

    /**
     * ログアウト
     */
    fun logout() {
        // Navigation happens only in doOnComplete, so if clearAll fails the error is logged and
        // the screen stays. UNLOCK goes to the auth screen, and every other mode goes to the
        // new-user screen.
        addDisposable(
            accountInteractor.clearAll()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    when (action) {
                        PinMode.UNLOCK -> router.replaceScreen(AuthActivityScreen())
                        else -> router.replaceScreen(NewUserScreen)
                    }
                }
                .subscribe({}, Throwable::logError)
        )
    }

}
