/*
 * Drives phone-code verification by combining the resend timer, system settings from the auth
 * service, the verification and profile repositories, and a code validator. Each request that
 * sends or resends a code is wrapped so that the timer stops while the request runs and starts
 * again on success. A VerificationInfo is then built from the current phone and the code length.
 * Each submitted code is trimmed and checked against the configured length before the repository
 * sees it. The timer is shared state: the start-style methods start it, and completeVerification
 * and stopTimer stop it.
 */
package verification.flow

import app.auth.AuthService
import app.account.validation.ValidationStep
import app.client.core.account.repository.ProfileRepository
import app.profile.validation.CodeValidator
import app.client.core.domain.validation.rules.CodeLengthRule
import app.verification.resend.ResendTimer
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.domain.entity.NeedPhoneConfirm
import ru.valledex.lkkcomu.domain.interactor.verification.VerificationInfo

class VerificationFlowImpl(
    private val timer: ResendTimer,
    private val resources: VerificationResources,
    private val authorizationRepo: AuthService,
    private val verificationRepo: VerificationRepository,
    private val profileRepo: ProfileRepository,
    private val validation: CodeValidator
) : VerificationFlow {

    /**
     * Passes the timer's availability stream through unchanged.
     */
    override fun observeTimerFinished(): Observable<Boolean> = timer.resendAvailable

    /**
     * Each value the timer emits is a seconds count, which is turned into display text by the
     * resources.
     */
    override fun observeTimeLeft(): Observable<String> = timer.resendTimer.map { resources.formatTimeSpend(it) }

    /**
     * The timer starts only after the info has been built, so a failure in createDefaultInfo
     * leaves the timer untouched.
     */
    override fun fetchVerificationInfo(): Single<VerificationInfo> {
        return Single.fromCallable { createDefaultInfo() }
            .map { info ->
                timer.start()
                info
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The info is built only after the call request completes. If the request errors, andThen
     * never subscribes to the info Single and the error reaches the caller.
     */
    override fun requestCallCode(): Single<VerificationInfo> =
        withTimerControl(verificationRepo.requestCallCode())
            .subscribeOn(Schedulers.io())
            .andThen(Single.fromCallable { createDefaultInfo() })

    override fun sendSms(): Single<VerificationInfo> = sendSmsAndGetInfo()

    /**
     * The repository call is subscribed on io before it is wrapped, so the timer is stopped on
     * that same io subscription.
     */
    override fun resendSmsCode(): Single<VerificationInfo> =
        withTimerControl(
            verificationRepo.sendSmsCode().subscribeOn(Schedulers.io())
        ).andThen(getVerificationInfo())

    /**
     * If validation fails, the Single errors before any repository call is made. Only the trimmed,
     * validated string is sent.
     */
    override fun sendConfirmationCode(code: CharSequence?): Single<CodeSendResult> =
        sendCodeAsync(code)
            .subscribeOn(Schedulers.io())
            .flatMap { safeCode -> verificationRepo.sendConfirmCode(safeCode) }

    /**
     * Falls back to 0 when system settings are absent, in which case sendCodeAsync builds
     * CodeLengthRule(0).
     */
    override val codeLength: Int
        get() = authorizationRepo.systemSettings?.phoneCodeLength ?: 0

    /**
     * On success the timer is started twice: once by withTimerControl and once again inside
     * startPhoneChangeConfirmation.
     */
    override fun requestNewCode(): Single<VerificationInfo> =
        withTimerControl(
            verificationRepo.resendChangePhoneCode().subscribeOn(Schedulers.io())
        ).andThen(startPhoneChangeConfirmation())

    override fun clearPhoneChange(): Completable =
        verificationRepo.discardPhoneChange()

    override fun saveExitingPhone(exitingPhone: String) {
        verificationRepo.saveExitingPhone(exitingPhone)
    }

    override fun saveChangedPhone(changedPhone: String) {
        verificationRepo.saveChangedPhone(changedPhone)
    }

    /**
     * This has no subscribeOn, so it runs on the subscriber's thread. The phone comes from
     * sentPhone.
     */
    override fun startPhoneChangeConfirmation(): Single<VerificationInfo> =
        Single.fromCallable { createResendInfo() }
            .map {
                timer.start()
                it
            }

    /**
     * Same as startPhoneChangeConfirmation, except that the phone comes from confirmPhone.
     */
    override fun startConfirmation(): Single<VerificationInfo> =
        Single.fromCallable { createPhoneChangeInfo() }
            .map {
                timer.start()
                it
            }

    /**
     * After the resend succeeds, confirmation restarts with the confirmPhone number.
     */
    override fun resendVerificationCode(): Single<VerificationInfo> =
        withTimerControl(
            verificationRepo.resendCode().subscribeOn(Schedulers.io())
        ).andThen(startConfirmation())

    /**
     * The same validation path as sendConfirmationCode, but the code goes to the password-restore
     * endpoint.
     */
    override fun sendRestorePassword(code: CharSequence?): Single<CodeSendResult> =
        sendCodeAsync(code)
            .subscribeOn(Schedulers.io())
            .flatMap { safeCode -> verificationRepo.sendPasswordRestoreCode(safeCode) }

    override fun sendPhoneChangeCode(code: CharSequence?): Single<CodeSendResult> =
        sendCodeAsync(code)
            .subscribeOn(Schedulers.io())
            .flatMap { safeCode -> verificationRepo.sendPhoneChangeCode(safeCode) }

    override fun clearSession(): Completable =
        verificationRepo.clearVerificationSession()

    /**
     * Each read returns a fresh Single from the repository.
     */
    override val needPhoneConfirm: Single<NeedPhoneConfirm>
        get() = verificationRepo.needPhoneConfirmStatus

    /**
     * The timer stops only when the confirmation completes; on error it keeps running.
     */
    override fun completeVerification(): Completable {
        return verificationRepo.postConfirmation()
            .subscribeOn(Schedulers.io())
            .doOnComplete { timer.stop() }
    }

    /**
     * The code request goes through the profile repository instead of the verification repository.
     */
    override fun resendProfileCode(): Single<VerificationInfo> {
        return withTimerControl(profileRepo.requestPhoneCodeFromStorage())
            .subscribeOn(Schedulers.io())
            .andThen(Single.fromCallable { createDefaultInfo() })
    }

    override fun stopTimer(): Completable {
        // The stop is deferred until the Completable is subscribed.
        return Completable.fromRunnable { timer.stop() }
    }

    /**
     * Each read calls resendSmsCode, so every access builds a new request.
     */
    override val resendSmsVerification: Single<VerificationInfo>
        get() = resendSmsCode()

    private fun sendSmsAndGetInfo(): Single<VerificationInfo> =
        withTimerControl(
            verificationRepo.postSmsRequest().subscribeOn(Schedulers.io())
        ).andThen(getVerificationInfo())

    private fun getVerificationInfo(): Single<VerificationInfo> =
        Single.fromCallable { createDefaultInfo() }

    private fun createDefaultInfo(): VerificationInfo {
        // If the user has no phone number, lastError is shown instead, and an empty string is used
        // when both are null.
        val phone = authorizationRepo.user.phoneNumber ?: authorizationRepo.lastError ?: ""
        val codeLength = authorizationRepo.systemSettings?.phoneCodeLength ?: 0
        return VerificationInfo(phone = phone, pinViewCount = codeLength)
    }

    private fun sendCodeAsync(code: CharSequence?): Single<String> {
        return Single.fromCallable {
            // The length is read once so that the rule and the hint use the same value.
            val length = codeLength
            // Whatever validate returns becomes the code passed downstream. If it throws,
            // fromCallable turns that into an error of the Single.
            validation.validate(
                CodeLengthRule(length),
                code?.trim(),
                true,
                hint = resources.getCodeHint(length),
                type = ValidationStep.VERIFICATION_CODE
            )
        }.subscribeOn(Schedulers.io())
    }

    // Stops the timer while the request runs and restarts it once the request completes.
    private fun withTimerControl(completable: Completable): Completable =
        completable
            .doOnSubscribe { timer.stop() }
            .doOnComplete { timer.start() }
            .doOnError { timer.stop() }

    /**
     * The pin count falls back to 0 without system settings, as in createDefaultInfo.
     */
    private fun createPhoneChangeInfo(): VerificationInfo {
        return VerificationInfo(
            phone = verificationRepo.confirmPhone,
            pinViewCount = authorizationRepo.systemSettings?.phoneCodeLength ?: 0
        )
    }

    private fun createResendInfo(): VerificationInfo {
        return VerificationInfo(
            phone = verificationRepo.sentPhone,
            pinViewCount = authorizationRepo.systemSettings?.phoneCodeLength ?: 0
        )
    }
}
