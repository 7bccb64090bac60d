/*
 * Handles password recovery by phone or email. On first attach it loads auth elements into the
 * view. onContinueClick sorts the input with validators: a phone starts the SMS code flow and
 * opens the new-password screen, while an email asks for a reset and shows the returned message.
 * Each subscription goes through addDisposable.
 */
package ru.valledex.lkkcomu.presenter.recovery

import app.core.events.EmailVerificationScreen
import app.core.events.EntryNewPasswordScreen
import app.account.view.AccountView
import verification.flow.EmailResetSource
import verification.flow.VerificationFlow
import app.verification.restore.RestoreInfoWriter
import app.mobile.client.domain.validation.rules.EmailValidator
import app.mobile.client.domain.validation.rules.PhoneValidator
import app.auth.AuthService
import app.ext.logError
import app.ext.stripWhitespace
import app.mobile.client.view.recovery.RecoveryView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

@InjectViewState
class PasswordRecoveryPresenter(
    private val router: AccountView,
    private val repo: AuthService,
    private val verificationCodeInteractor: VerificationFlow,
    private val verificationEmailInteractor: EmailResetSource,
    private val infoWriteUseCase: RestoreInfoWriter
) : BaseMvpPresenter<RecoveryView>() {

    /**
     * Stays null until onContinueClick runs. onOpenRecoveryCode then sends an empty string.
     */
    private var lastRecoveryInput: String? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The fetch runs on the io scheduler and results arrive on the main thread before touching
        // viewState.
        repo.fetchAuthElements().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.applyElements(it)
            }, {
                viewState.showError(it)
            }).addDisposable()
    }

    fun onOpenRecoveryCode() {
        router.navigateTo(EmailVerificationScreen(1, lastRecoveryInput ?: ""))
    }

    fun onBackClick() {
        router.goBack()
    }

    fun onContinueClick(recoveryInput: String) {
        lastRecoveryInput = recoveryInput
        // Phone is checked before email, so input that passes both validators takes the SMS path.
        when {
            isPhoneInput(recoveryInput) -> {
                // normalizeInput returns its argument unchanged, so the registration id gets the
                // raw input, while phoneNumber gets the whitespace-stripped form.
                repo.setRegistrationId(normalizeInput(recoveryInput))
                repo.user.phoneNumber = recoveryInput.stripWhitespace()

                // doOnSuccess comes before observeOn, so convert runs on the thread where
                // resendSmsCode emits. Progress is hidden in doFinally on both success and error.
                verificationCodeInteractor.resendSmsCode()
                    .doOnSuccess { infoWriteUseCase.convert(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { viewState.showProgress(true) }
                    .doFinally { viewState.showProgress(false) }
                    .subscribe({
                        router.navigateTo(EntryNewPasswordScreen)
                    }, {
                        viewState.showError(it)
                        it.logError()
                    })
                    .addDisposable()
            }
            isEmailInput(recoveryInput) -> {
                verificationEmailInteractor.requestEmailReset(recoveryInput)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { viewState.showProgress(true) }
                    .doFinally { viewState.showProgress(false) }
                    .subscribe({
                        // A null nmResult shows an empty message.
                        viewState.showMessage(it.nmResult ?: "")
                    }, {
                        it.logError()
                        viewState.showError(it)
                    })
                    .addDisposable()
            }
            else -> {
                // Reached when neither validator accepts the input.
                viewState.showEmailError()
            }
        }
    }

    /**
     * Each check builds a new validator.
     */
    private fun isEmailInput(recoveryInput: String) = EmailValidator().isValid(recoveryInput)

    private fun isPhoneInput(recoveryInput: String) = PhoneValidator().isValid(recoveryInput)

    private fun normalizeInput(name: String) = name
}
