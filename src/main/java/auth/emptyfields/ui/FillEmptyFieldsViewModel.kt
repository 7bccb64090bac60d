/*
 * Loads a profile form for the given mode, lets the screen edit its attributes and elements in
 * place, then submits it and signs in again by phone. The constructor loads the form into
 * fieldsState and records whether it has e-mail and phone columns. The setters change the objects
 * held in fieldsState, so Continue sends whatever was last edited. After a successful sign-in,
 * processAuthResponse clears awaitingAuth, and clearSessionIfNeeded relies on that flag. Continue
 * does nothing until the form has loaded.
 */
package auth.emptyfields.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.AuthService
import app.account.view.AccountView
import app.profile.data.ProfileComponents
import app.auth.lorlavan.FillEmptyFieldsInteractor
import app.auth.lorlavan.RegistrationUiForms
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import app.core.events.AuthActivityScreen
import app.core.events.AuthScreen
import app.core.events.HomeScreen
import app.core.events.RestoreCodeScreen2
import app.cabinet.main.util.ext.asMutableLiveData
import app.ext.stripWhitespace

import io.reactivex.Single
import io.reactivex.SingleSource

import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.model.pojo.`in`.AuthResponse
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** Логика экрана заполнения полей профиля. */
class FillEmptyFieldsViewModel(
    private val mode: FillEmptyFieldsMode,
    private val emptyFieldsInteractor: FillEmptyFieldsInteractor,
    private val authRepo: AuthService,
    private val schedulers: SchedulerProvider,
    private val router: AccountView
) : BaseViewModel() {

    val fieldsState = StatesBatch<RegistrationUiForms>()
    val resultEvents = StatesBatch<Unit>()
    private val navigationEvents = StatesBatch<ProfileComponents>()
    val finishEvents = MutableLiveData<Unit>()
    /**
     * Set to true only when the loaded form has no attributes; nothing here sets it back.
     */
    val progressState: LiveData<Boolean> = MutableLiveData(false)

    /** есть ли поле e-mail */
    private var hasEmailField = false

    /** есть ли поле телефона */
    private var phoneRequired = false

    /** минимальная граница возраста */
    val minLength: Int

    /** максимальная граница возраста */
    var maxLength: Int
        private set

    /** Находимся ли в процессе аутентификации. */
    private var awaitingAuth: Boolean = true

    /**
     * Read on every access, so after a successful sign-in it returns the new token that
     * processAuthResponse stores in clientId.
     */
    val userEmail: String?
        get() = authRepo.clientId
    /**
     * Read once, at construction; if it is null, the !! in onContinueButtonClicked throws inside
     * flatMap and the chain ends with an error.
     */
    private val initialPhone = authRepo.phoneNumber

    init {
        emptyFieldsInteractor.loadUiForms(mode)
            .doOnSuccess { formsData ->
                if (formsData.attrs.isEmpty()) progressState.asMutableLiveData().postValue(true)
                // These flags are set only after the load succeeds, and processAuthResponse uses
                // them to choose the next screen.
                hasEmailField = formsData.attrs.any { it.nmColumn == "NM_EMAIL" }
                phoneRequired = formsData.attrs.any { it.nmColumn == "NN_PHONE" }
            }
            .subscribeSingle(fieldsState)
            .disposeOnDestroy()

        // Read right away, without waiting for the form to finish loading.
        minLength = emptyFieldsInteractor.ageRange.first.toInt()
        maxLength = emptyFieldsInteractor.ageRange.second.toInt()
    }

    fun openNextScreen() = when (mode) {
        FillEmptyFieldsMode.FROM_PROFILE -> router.navigateTo(HomeScreen)
        else -> router.navigateTo(AuthScreen)
    }

    private fun resolvePhoneNumber(): String = when {
        // A null number becomes an empty string rather than failing.
        mode === FillEmptyFieldsMode.FROM_SMS -> authRepo.user.phoneNumber.orEmpty()
        else -> authRepo.phone2.orEmpty()
    }

    /** Если случилась инициация новой авторизации или выход из авторизации - очищаем данные сессии. */
    fun clearSessionIfNeeded() {
        val isExit = mode !== FillEmptyFieldsMode.FROM_PROFILE
        // Cache and PIN are cleared only while sign-in is still pending and the mode is not
        // FROM_PROFILE.
        if (awaitingAuth && isExit) {
            authRepo.clearCache()
            authRepo.resetPincode()
        }
    }

    private fun createEmptyFieldsRequest(isFromSms: Boolean): SingleSource<*> {
        // Before the form loads, never() means no request is sent and resultEvents receives
        // nothing.
        val formsData = fieldsState.data.value ?: return Single.never<Any>()
        return emptyFieldsInteractor.fillEmptyFields(
            attrs = formsData.attrs,
            elements = formsData.elements,
            smsConfirmationAvaliable = isFromSms,
            idProfile = userEmail.orEmpty()
        )
    }

    fun onContinueButtonClicked() {
        val isFromSms = mode === FillEmptyFieldsMode.FROM_SMS
        // defer reads the form when the chain is subscribed, not when it is built, so the latest
        // edits are sent.
        Single.defer { createEmptyFieldsRequest(isFromSms) }
            .subscribeOn(schedulers.ioScheduler())
            .flatMap { authRepo.loadExampleByPair(resolvePhoneNumber(), initialPhone!!) }
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess {
                // A failed response, or one with empty data, still completes the chain, so
                // resultEvents gets a result but no navigation happens.
                if (it?.isSuccess == true) {
                    it.data?.firstOrNull()?.let { authResponse ->
                        authRepo.authResponse = authRepo.parseAuthResponse(authResponse)
                        processAuthResponse(authRepo.authResponse!!)
                    }
                }
            }
            .ignoreElement()
            .subscribeCompletable(resultEvents)
            .disposeOnDestroy()
    }

    fun onSkipClicked() {
        router.replaceScreen(HomeScreen)
    }

    /**
     * Обработка результата аутентификации
     */
    private fun processAuthResponse(data: AuthResponse) {
        awaitingAuth = false
        // Zero takes the success branch. A form with both NM_EMAIL and NN_PHONE only posts
        // finishEvents, because the e-mail check comes first.
        if (data.kdResult == 0) {
            authRepo.clientId = data.newToken!!
            authRepo.authResponse = data
            when {
                hasEmailField -> finishEvents.postValue(Unit)
                phoneRequired -> router.newRootScreen(RestoreCodeScreen2(5))
                else -> router.replaceScreen(HomeScreen)
            }
        } else router.replaceScreen(AuthActivityScreen())
    }

    /** Установка значения в соответсвующий атрибут. */
    fun setAttributeValue(attribute: Attribute, value: String?) {
        // If the form or a matching attribute is missing, no value is written. Phone-domain values
        // have their whitespace stripped first.
        fieldsState.data.value?.attrs?.firstOrNull { it.areItemsTheSame(attribute) }?.let {
            // для телефонного поля значение нормализуется
            attribute.value = if (attribute.isPhoneDomain) value?.stripWhitespace() else value
        }
    }

    /** Изменения параметра анкеты. */
    fun updateAttribute(attribute: Attribute, newValue: String?) {
        setAttributeValue(attribute, newValue)
        // Posting the same form object again tells observers to redraw after the change.
        fieldsState.data.value?.let { fieldsState.postData(it) }
    }

    /** Установка значения элемента. */
    fun setElementValue(element: Element, value: String) {
        // Changes the matching element in place without reposting, so observers are not notified.
        fieldsState.data.value?.elements?.firstOrNull { it.areItemsTheSame(element) }?.apply {
            this.value = value
        }
    }
}
