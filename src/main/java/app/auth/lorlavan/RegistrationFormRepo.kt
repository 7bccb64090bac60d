/*
 * Declares the session, credential, registration, SMS and local-flag operations used by the
 * registration flow. Actions return Completable, loaded data returns Single, and locally held
 * state is read through plain Boolean, Int and setter calls that return nothing. The step index,
 * SMS-required and accepted-terms values come as getter and setter pairs, so a value set through
 * one call is the value the matching getter is meant to return.
 */
package app.auth.lorlavan

import io.reactivex.Completable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

interface RegistrationFormRepo {

    fun clearErrors(): Completable

    fun logout(): Completable

    fun logoutLocal(): Completable

    fun refreshToken(): Completable

    fun restoreSession(): Completable

    fun isAuthorized(): Boolean

    fun isLoggedIn(): Boolean

    fun isBiometricEnabled(): Boolean

    fun loadDisabledElements(): Single<List<Element>>

    fun loadFormElements(): Single<List<Element>>

    fun loadExample(idProfile: String): Single<Example>

    fun loadPhoneCodes(): Single<List<String>>

    fun sendConfirmation(): Completable

    fun sendSmsCode(phone: String): Completable

    fun checkCredentials(login: CharSequence, password: CharSequence): Completable

    fun signIn(login: CharSequence, password: CharSequence): Single<AuthResponse>

    fun registerUser(login: CharSequence, password: CharSequence): Completable

    fun updateNotifications(isOn: Boolean): Completable

    /**
     * Unlike clearCache, this returns nothing, so callers get no completion or error signal from
     * it.
     */
    fun clearSession()

    fun clearCache(): Completable

    fun resetPassword(): Completable

    fun isFirstLaunch(): Boolean

    fun getStepIndex(): Int

    fun setStepIndex(stepIndex: Int)

    fun loadUserName(): Single<String>

    fun loadUserPhone(): Single<String>

    fun observeResendAvailable(): Single<Boolean>

    fun isAgreementAccepted(): Boolean

    fun isSmsRequired(): Boolean

    fun setSmsRequired(smsRequired: Boolean)
    fun setAcceptedTerms(accepted: Boolean)
    fun getAuthElements(): Single<List<Element>>
    fun checkLorlavanProfileDiff(): Completable
    fun loginWithSavedCredentials(): Completable
    fun setLorlavanConnected(active: Boolean)
}
