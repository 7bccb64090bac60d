/*
 * Data-layer contract for verification: Completable requests that send or resend codes, Single
 * code submissions yielding CodeSendResult, the stored phone numbers used during a phone change,
 * and the status saying whether phone confirmation is needed.
 */
package verification.flow

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.NeedPhoneConfirm
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum

interface VerificationRepository {
    val needPhoneConfirmStatus: Single<NeedPhoneConfirm>

    fun postSmsRequest(): Completable

    fun postConfirmation(): Completable

    fun sendSmsCode(): Completable

    fun requestCallCode(): Completable

    fun resendCode(): Completable

    fun resendChangePhoneCode(): Completable

    fun sendPhoneChangeCode(code: String): Single<CodeSendResult>

    fun sendConfirmCode(code: String): Single<CodeSendResult>

    fun clearVerificationSession(): Completable

    fun sendPasswordRestoreCode(code: String): Single<CodeSendResult>

    fun requestEmailReset(login: String): Single<Datum>

    fun saveExitingPhone(phone: String)

    fun discardPhoneChange(): Completable

    fun saveChangedPhone(phone: String)

    /**
     * VerificationFlowImpl reads sentPhone when it builds resend info and confirmPhone when it
     * starts confirmation.
     */
    val sentPhone: String

    val confirmPhone: String
}
