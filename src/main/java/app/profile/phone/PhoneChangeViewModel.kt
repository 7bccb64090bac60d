/*
 * Shows the current phone and starts verification for either keeping it or replacing it with a new
 * one. Creation loads the current phone into profilePhone. requestCode saves that phone, clears
 * the session and opens the code screen with 6. Input goes through onPhoneChanged into newPhone
 * and phoneValid. confirmNewPhone checks allowed characters, saves newPhone, clears phone-change
 * state and opens the code screen with 7 and the number.
 */
package app.profile.phone

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.events.RestoreCodeScreen2
import app.core.live.ConsumableValue
import app.di.AllowedChars
import app.ext.stripWhitespace
import app.profile.data.ProfileInteractor
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import verification.flow.VerificationFlow as VerificationCodeInteractor

class PhoneChangeViewModel(
    profileInteractor: ProfileInteractor,
    val verificationCodeInteractor: VerificationCodeInteractor,
    val router: AccountView,
    val schedulers: SchedulerProvider
) : BaseViewModel() {

    val closeEvent = StatesBatch<Unit>()

    /**
     * Если успешно отправлен код
     */
    val codeSentEvent = StatesBatch<Unit>()

    /**
     * Текущий телефон
     */
    val profilePhone = StatesBatch<String>()

    /**
     * Новый телефон введён верно
     */
    val phoneValid = MutableLiveData(false)

    /**
     * Событие, происходит если недопустимые символы
     */
    val errorEvent = MutableLiveData<ConsumableValue<Unit>>()

    init {
        profileInteractor
            .loadProfilePhone()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribeSingle(profilePhone)
            .untilDestroy()
    }

    /**
     * Телефон, на который будет отправлен код
     */
    var newPhone = ""

    /**
     * Переход на страницу ввода кода
     */
    fun requestCode() {
        // Falls back to an empty string if the profile phone has not loaded yet.
        verificationCodeInteractor.saveExitingPhone(profilePhone.data.value.orEmpty())
        verificationCodeInteractor
            .clearSession()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .doOnComplete {
                // Navigation happens only after clearSession completes; an error goes to
                // codeSentEvent and the screen stays.
                router.navigate(RestoreCodeScreen2(6))
            }
            .subscribeCompletable(codeSentEvent)
            .untilDestroy()
    }

    /**
     * Переход на страницу ввода кода
     */
    fun confirmNewPhone() {
        // Only the allowed-character check gates this; the length rule behind phoneValid is not
        // rechecked here.
        if (validateNewPhone()) {
            verificationCodeInteractor.saveChangedPhone(newPhone)
            verificationCodeInteractor
                .clearPhoneChange()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui())
                .doOnComplete {
                    router.navigate(RestoreCodeScreen2(7, newPhone))
                }
                .subscribeCompletable(codeSentEvent)
                .untilDestroy()
        }
    }

    fun goBack() {
        router.goBack()
    }

    fun onPhoneChanged(phone: String) {
        // Whitespace is removed before both storing and the length check, so "7 999 123 45 67"
        // counts as 11 characters, as does "+7 999 123 45 67" without its plus.
        newPhone = phone.stripWhitespace()
        phoneValid.value = newPhone.removePrefix("+").length == 11
    }

    fun validateNewPhone(): Boolean {
        // Rejected input only raises errorEvent; newPhone keeps the rejected value.
        if (!AllowedChars.getInstance().isAllowed(newPhone)) {
            errorEvent.value = ConsumableValue(Unit)
            return false
        }
        return true
    }
}
