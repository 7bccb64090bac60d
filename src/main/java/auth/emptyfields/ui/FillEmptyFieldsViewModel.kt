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
import app.cabinet.main.ui.base.subscribeCompletable
import app.cabinet.main.ui.base.subscribeSingle
import app.core.events.AuthActivityScreen
import app.core.events.AuthScreen
import app.core.events.HomeScreen
import app.core.events.RestoreCodeScreen2
import app.cabinet.main.util.ext.asMutableLiveData
import app.cabinet.main.util.ext.stripWhitespace

import g.a.u
import g.a.y

import ru.valledex.lkkcomu.domain.entity.empty_fields.FillEmptyFieldsMode
import ru.valledex.lkkcomu.model.pojo.AuthResponse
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

    val userEmail: String?
        get() = authRepo.clientId
    private val initialPhone = authRepo.getPhoneNumber()

    init {
        emptyFieldsInteractor.fillEmptyFields(mode)
            .q { formsData ->
                if (formsData.attrs.isEmpty()) progressState.asMutableLiveData().j(true)
                // These flags decide the screen shown after a successful auth.
                hasEmailField = formsData.attrs.any { it.nmColumn == "NM_EMAIL" }
                phoneRequired = formsData.attrs.any { it.nmColumn == "NN_PHONE" }
            }
            .subscribeSingle(fieldsState)
            .disposeOnDestroy()

        minLength = emptyFieldsInteractor.getAgeRange().e().toInt()
        maxLength = emptyFieldsInteractor.getAgeRange().f().toInt()
    }

    fun openNextScreen() = when (mode) {
        FillEmptyFieldsMode.FROM_PROFILE -> router.navigateTo(HomeScreen.instance)
        else -> router.navigateTo(AuthScreen.instance)
    }

    private fun resolvePhoneNumber(): String = when {
        mode === FillEmptyFieldsMode.FROM_SMS -> authRepo.getUser().phoneNumber.orEmpty()
        else -> authRepo.getPhone2().orEmpty()
    }

    /** Если случилась инициация новой авторизации или выход из авторизации - очищаем данные сессии. */
    fun clearSessionIfNeeded() {
        val isExit = mode !== FillEmptyFieldsMode.FROM_PROFILE
        // Clears the session only while no auth response has been handled and the screen was not
        // opened from the profile.
        if (awaitingAuth && isExit) {
            authRepo.clearCache()
            authRepo.resetPincode()
        }
    }

    private fun createEmptyFieldsRequest(isFromSms: Boolean): y<*> {
        // Without loaded form data no profile submit is made.
        val formsData = fieldsState.data.e() ?: return u.C()
        return emptyFieldsInteractor.submitProfile(
            fields = formsData.attrs,
            elements = formsData.elements,
            isFromSms = isFromSms,
            sessionToken = userEmail.orEmpty()
        )
    }

    fun onContinueButtonClicked() {
        val isFromSms = mode === FillEmptyFieldsMode.FROM_SMS
        u.i { createEmptyFieldsRequest(isFromSms) }
            .K(schedulers.io())
            .u { authRepo.loadExampleByPair(resolvePhoneNumber(), initialPhone!!) }
            .D(schedulers.main())
            .q {
                if (it?.isSuccess == true) {
                    // Only the first element of a successful response is used; an empty or failed
                    // response does nothing here.
                    it.data?.firstOrNull()?.let { authResponse ->
                        authRepo.authResponse = authRepo.parseAuthResponse(authResponse)
                        processAuthResponse(authRepo.authResponse!!)
                    }
                }
            }
            .z()
            .subscribeCompletable(resultEvents)
            .disposeOnDestroy()
    }

    fun onSkipClicked() {
        router.replaceScreen(HomeScreen.instance)
    }

    /**
     * Обработка результата аутентификации
     */
    private fun processAuthResponse(data: AuthResponse) {
        // Reset before checking kdResult, so a failed result also stops clearSessionIfNeeded from
        // clearing the cache.
        awaitingAuth = false
        if (data.kdResult == 0) {
            // On kdResult 0 the new token replaces clientId, which userEmail returns and later
            // submits send as sessionToken; a null token throws.
            authRepo.clientId = data.newToken!!
            authRepo.authResponse = data
            when {
                // Email takes precedence: if both email and phone fields exist, only finishEvents
                // fires.
                hasEmailField -> finishEvents.j(Unit)
                phoneRequired -> router.newRootScreen(RestoreCodeScreen2(5))
                else -> router.replaceScreen(HomeScreen.instance)
            }
        } else router.replaceScreen(AuthActivityScreen())
    }

    /** Установка значения в соответсвующий атрибут. */
    fun setAttributeValue(attribute: Attribute, value: String?) {
        // The value goes into the passed attribute, and only when a matching attribute exists in
        // the loaded forms.
        fieldsState.data.e()?.attrs?.firstOrNull { it.areItemsTheSame(attribute) }?.let {
            // для телефонного поля значение нормализуется
            attribute.value = if (attribute.isPhoneDomain) value?.stripWhitespace() else value
        }
    }

    /** Изменения параметра анкеты. */
    fun updateAttribute(attribute: Attribute, newValue: String?) {
        setAttributeValue(attribute, newValue)
        // Posts the same forms again so observers see the changed value.
        fieldsState.data.e()?.let { fieldsState.postData(it) }
    }

    /** Установка значения элемента. */
    fun setElementValue(element: Element, value: String) {
        // Unlike updateAttribute, this does not post the forms again; an unknown element is
        // ignored.
        fieldsState.data.e()?.elements?.firstOrNull { it.areItemsTheSame(element) }?.apply {
            this.value = value
        }
    }
}
