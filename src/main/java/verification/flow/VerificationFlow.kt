package verification.flow

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.NeedPhoneConfirm
import ru.valledex.lkkcomu.domain.interactor.verification.VerificationInfo

/**
 * Contract describing operations needed across verification-related flows.
 */
interface VerificationFlow {

    /**
     * Emits the timer's boolean state.
     */
    fun observeTimerFinished(): Observable<Boolean>

    /**
     * Emits the timer value formatted by the verification resources.
     */
    fun observeTimeLeft(): Observable<String>

    /**
     * Fetches the current verification info and starts the timer.
     */
    fun fetchVerificationInfo(): Single<VerificationInfo>

    /**
     * Requests a new code and returns the current verification info.
     */
    fun requestCallCode(): Single<VerificationInfo>

    /**
     * Sends an SMS code and returns the current verification info.
     */
    fun sendSms(): Single<VerificationInfo>

    /**
     * Re-sends the SMS code and returns the current verification info.
     */
    fun resendSmsCode(): Single<VerificationInfo>

    /**
     * Validates the entered code and sends it for confirmation.
     */
    fun sendConfirmationCode(code: CharSequence?): Single<CodeSendResult>

    /** Verification code length from the system settings. */
    val codeLength: Int

    /**
     * Resends the phone-change code, then returns info for the sent phone. The timer restarts only
     * if the resend succeeds.
     */
    fun requestNewCode(): Single<VerificationInfo>

    fun clearPhoneChange(): Completable

    /**
     * Builds info for the sent phone and starts the timer.
     */
    fun startPhoneChangeConfirmation(): Single<VerificationInfo>

    fun saveExitingPhone(exitingPhone: String)

    fun saveChangedPhone(changedPhone: String)

    /**
     * Trims the code and checks its length before sending it as a phone-change code.
     */
    fun sendPhoneChangeCode(code: CharSequence?): Single<CodeSendResult>

    /**
     * Uses the same validation as sendConfirmationCode, but sends the code as a password restore
     * code.
     */
    fun sendRestorePassword(code: CharSequence?): Single<CodeSendResult>

    fun startConfirmation(): Single<VerificationInfo>

    /** Re-sends the code and starts confirmation for the exiting phone. */
    fun resendVerificationCode(): Single<VerificationInfo>

    fun clearSession(): Completable

    /** Whether a phone confirmation is needed. */
    val needPhoneConfirm: Single<NeedPhoneConfirm>

    /**
     * Stops the timer only after the confirmation completes successfully.
     */
    fun completeVerification(): Completable

    fun resendProfileCode(): Single<VerificationInfo>

    /**
     * Nothing happens until the returned Completable is subscribed.
     */
    fun stopTimer(): Completable

    /**
     * Each read builds a new resendSmsCode chain.
     */
    val resendSmsVerification: Single<VerificationInfo>
}
