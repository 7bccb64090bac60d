/*
 * Implements phone and password verification steps on top of VerificationService and AuthService.
 * Two pieces of state, sentPhone and confirmPhone, are filled by saveExitingPhone and
 * saveChangedPhone and read later when SMS requests are built, so the save calls must come first.
 * Most calls pass the service response through checkResponse and then either drop the body or turn
 * the first datum's nmResult into a CodeSendResult. Several flows first write into AuthService and
 * then read headers back from it. They do this inside defer or fromCallable, so the write and the
 * read happen in order at subscription time.
 */
package app.repository

import app.core.base.domain.SessionProvider
import app.client.core.domain.Logger.log
import app.account.validation.checkResponse
import app.auth.AuthService
import app.auth.prefs.AuthPrefs
import app.data.mapper.toNeedPhoneConfirm
import app.di.ApiVersionProvider
import app.ext.stripWhitespace
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import verification.flow.CodeSendResult as VerificationMessage
import verification.flow.VerificationRepository
import verification.flow.VerificationResources
import ru.valledex.lkkcomu.data.api.model.request.phone_confirm.PhoneConfirmExitingRequest
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.VerificationService
import ru.valledex.lkkcomu.domain.entity.NeedPhoneConfirm
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example
import ru.valledex.lkkcomu.model.utils.QueryMapper

class PhoneVerificationInteractor(
        private val repository: AuthService,
        private val verificationService: VerificationService,
        private val sessionProvider: SessionProvider,
        private val appPrefsManager: AuthPrefs,
        private val resources: VerificationResources,
        private val apiVersionProvider: ApiVersionProvider
) : VerificationRepository {
    /**
     * The existing phone number, sent by requestExistingPhoneSms. It stays empty until
     * saveExitingPhone is called.
     */
    override var sentPhone: String = ""

    /**
     * The new number. sendPhoneChangeSms sends it with whitespace stripped.
     */
    override var confirmPhone: String = ""

    /**
     * discardPhoneChange and resendCode both resend the change SMS to confirmPhone.
     */
    override fun discardPhoneChange(): Completable {
        return sendPhoneChangeSms()
    }

    override fun saveChangedPhone(changedPhone: String) {
        confirmPhone = changedPhone
    }

    override fun saveExitingPhone(exitingPhone: String) {
        sentPhone = exitingPhone
    }

    override fun clearVerificationSession(): Completable {
        return requestExistingPhoneSms()
    }

    /**
     * This goes through clearVerificationSession, so it requests a code for the existing phone,
     * not for confirmPhone.
     */
    override fun resendChangePhoneCode(): Completable {
        return clearVerificationSession()
    }

    /**
     * first() throws on an empty result list, so the Single then fails with
     * NoSuchElementException.
     */
    override fun requestEmailReset(email: String): Single<Datum> {
        return verificationService
                .passwordChangeOnEmail(email, apiVersionProvider.getApiVersion())
                .compose(BaseResponse.fetchResult())
                .map { it.first() }
    }

    override fun resendCode(): Completable {
        return sendPhoneChangeSms()
    }

    override fun requestCallCode(): Completable {
        return Single
                .defer {
                    // Reassigns the user to itself on each subscription, before queryHeaders is
                    // read for the request.
                    repository.user = repository.user
                    verificationService
                            .requestCodeOnSms(repository.queryHeaders, apiVersionProvider.getApiVersion())
                }
                .checkResponse()
                .ignoreElement()
    }

    override fun sendPhoneChangeCode(code: String): Single<VerificationMessage> {
        return verificationService
                .sendPhoneChangeCode(getSessionToken(), code)
                .checkResponse()
                .map { VerificationMessage(resources.getDefaultText()) }
    }

    override fun sendPasswordRestoreCode(code: String): Single<VerificationMessage> {
        return Single
                .fromCallable {
                    // setRedirectUri has to run before lorlavanHeaders is read. fromCallable keeps
                    // both steps at subscription time and in that order.
                    repository.setRedirectUri(code)
                    repository.lorlavanHeaders
                }
                .flatMap { headers ->
                    verificationService
                            .phonePasswordChange(headers, apiVersionProvider.getApiVersion())
                }
                .checkResponse()
                .map { extractResultMessage(it) }
    }

    override fun postSmsRequest(): Completable {
        // Passes AuthService.lastError with whitespace stripped, or null when there is none.
        return verificationService
                .sendSmsPhoneChange(getSessionToken(), repository.lastError?.stripWhitespace())
                .checkResponse()
                .ignoreElement()
    }

    override fun sendSmsCode(): Completable {
        return verificationService
                .sendSmsPaswChange(repository.email, apiVersionProvider.getApiVersion())
                .checkResponse()
                .ignoreElement()
    }

    override fun postConfirmation(): Completable {
        return Single
                .defer {
                    // Credentials are saved before the example is loaded with the current headers.
                    repository.saveCredentials(repository.user.phoneNumber, repository.user.password)
                    repository.loadExampleWithHeaders(repository.headers)
                }
                .doOnSuccess(createExampleHandler())
                .ignoreElement()
    }

    /**
     * A custom getter, so every read builds a new request. A missing first item maps to
     * NeedPhoneConfirm(false).
     */
    override val needPhoneConfirmStatus: Single<NeedPhoneConfirm> get() {
        return verificationService.getNeedPhoneConfirm(sessionProvider.session)
                .compose(BaseResponse.fetchResult())
                .map { list ->
                    list.firstOrNull()?.let {
                        it.toNeedPhoneConfirm()
                    } ?: NeedPhoneConfirm(false)
                }
    }

    override fun sendConfirmCode(code: String): Single<VerificationMessage> {
        return Single
                .fromCallable {
                    // The user id falls back from the AuthService user to the stored prefs id,
                    // then to an empty string.
                    val userId = repository.user.id ?: appPrefsManager.userId.orEmpty()
                    repository.storeLorlavanClient(userId, code)
                    repository.secureHeaders
                }
                .flatMap { headers ->
                    verificationService.phoneConfirmCodeSend(headers, apiVersionProvider.getApiVersion());
                }
                .checkResponse()
                .map { extractResultMessage(it) }
    }

    private fun createExampleHandler(): Consumer<Example> {
        return Consumer { example ->
            val data = example.data!!
            repository.apply {
                authResponse = parseAuthResponse(data[0])
                // clientId becomes newToken, or "" when the token is absent. It stays unchanged
                // when parseAuthResponse returns null.
                authResponse?.let { clientId = it.newToken ?: "" }
            }
        }
    }

    private fun extractResultMessage(example: Example): VerificationMessage {
        // Null data is logged and gives an empty message. A datum whose nmResult is null also
        // gives "".
        val msg = if (example.data != null) {
            example.data!![0].nmResult
        } else {
            log("Datum does not exist in example response: $example")
            null
        }
        return VerificationMessage(resultMessage = msg ?: "")
    }

    private fun sendPhoneChangeSms(): Completable {
        return verificationService
                .sendSmsPhoneChange(getSessionToken(), confirmPhone.stripWhitespace())
                .checkResponse()
                .ignoreElement()
    }

    private fun requestExistingPhoneSms(): Completable {
        // A null userName is sent as an empty string, and the request object is turned into a
        // query map.
        val phoneExitingRequest = PhoneConfirmExitingRequest(repository.userName ?: "", sentPhone)
        return verificationService
                .requestCodeOnSms(QueryMapper(phoneExitingRequest).toHashMap(), apiVersionProvider.getApiVersion())
                .checkResponse()
                .ignoreElement()
    }

    /**
     * Read on every call, so each request uses the current session.
     */
    private fun getSessionToken(): String {
        return sessionProvider.session
    }
}
