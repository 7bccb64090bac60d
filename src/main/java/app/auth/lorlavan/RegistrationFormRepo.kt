package app.auth.lorlavan

import io.reactivex.Completable as b_2
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Login and password are CharSequence, so callers can pass field text without first converting it
 * to String.
 */
interface RegistrationFormRepo {

    fun clearErrors(): b_2

    fun logout(): b_2

    fun logoutLocal(): b_2

    fun refreshToken(): b_2

    fun restoreSession(): b_2

    /**
     * isAuthorized, isLoggedIn and the other Boolean checks return synchronously, not through
     * Single.
     */
    fun isAuthorized(): Boolean

    fun isLoggedIn(): Boolean

    fun isBiometricEnabled(): Boolean

    fun loadDisabledElements(): Single<List<Element>>

    fun loadFormElements(): Single<List<Element>>

    fun loadExample(idProfile: String): Single<Example>

    fun loadPhoneCodes(): Single<List<String>>

    fun sendConfirmation(): b_2

    fun sendSmsCode(phone: String): b_2

    fun checkCredentials(login: CharSequence, password: CharSequence): b_2

    fun signIn(login: CharSequence, password: CharSequence): Single<AuthResponse>

    fun registerUser(login: CharSequence, password: CharSequence): b_2

    fun updateNotifications(isOn: Boolean): b_2

    fun clearSession()

    fun clearCache(): b_2

    fun resetPassword(): b_2

    fun isFirstLaunch(): Boolean

    /**
     * Paired with setStepIndex. The value is read and written synchronously.
     */
    fun getStepIndex(): Int

    fun setStepIndex(stepIndex: Int)

    fun loadUserName(): Single<String>

    fun loadUserPhone(): Single<String>

    fun observeResendAvailable(): Single<Boolean>

    fun isAgreementAccepted(): Boolean

    fun isSmsRequired(): Boolean

    /**
     * Stores the flag that isSmsRequired returns.
     */
    fun setSmsRequired(smsRequired: Boolean)
    fun setAcceptedTerms(accepted: Boolean)
    fun getAuthElements(): Single<List<Element>>
    fun checkLorlavanProfileDiff(): b_2
    fun loginWithSavedCredentials(): b_2
    fun setLorlavanConnected(active: Boolean)
}
