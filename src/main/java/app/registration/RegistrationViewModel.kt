package app.registration

import app.account.view.AccountView
import app.auth.AuthService
import app.auth.lorlavan.RegistrationFormsSource
import app.auth.lorlavan.RegistrationResult
import app.auth.lorlavan.RegistrationUiForms
import app.core.events.RestoreCodeScreen2
import app.ext.stripWhitespace
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.model.pojo.`in`.SystemSettings
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Registration of a new user: loads the registration form, keeps what the user types (the
 * password and the phone also on the user being registered), sends the form and, when the
 * provider registers by phone, goes on to the phone confirmation (verification type 0).
 */
class RegistrationViewModel(
    private val registrationForms: RegistrationFormsSource,
    private val authRepo: AuthService,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    val fieldsState = StatesBatch<RegistrationUiForms>()
    val resultState = StatesBatch<RegistrationResult>()

    /** Age bounds, in years, of a birth date. */
    val ageRange: Pair<Int, Int> get() = registrationForms.ageRange

    init {
        authRepo.user = ru.valledex.lkkcomu.data.api.model.response.auth.User()
        registrationForms.uiForms
            .subscribeOn(schedulers.ioScheduler())
            .subscribeSingle(fieldsState)
            .disposeOnDestroy()
    }

    fun setAttributeValue(attribute: Attribute, value: String) {
        val target = fieldsState.data.value?.attrs?.firstOrNull { it.areItemsTheSame(attribute) } ?: return
        target.value = if (target.isPhoneDomain) value.stripWhitespace() else value
        when {
            target.isPasswordType -> authRepo.user.password = value
            target.isPhoneDomain -> authRepo.user.phoneNumber = target.value
        }
    }

    /** Sets the value and shows the form again, e.g. after a date was picked. */
    fun updateAttribute(attribute: Attribute, value: String) {
        setAttributeValue(attribute, value)
        fieldsState.data.value?.let { fieldsState.postData(it) }
    }

    fun setElementValue(element: Element, value: String) {
        fieldsState.data.value?.elements?.firstOrNull { it.areItemsTheSame(element) }?.value = value
    }

    fun setPasswordRepeat(value: String) {
        authRepo.user.passwordRepeat = value
    }

    fun onRegisterClicked() {
        val forms = fieldsState.data.value ?: return
        registrationForms.validateForm(forms.attrs, forms.elements)
            .observeOn(schedulers.mainScheduler())
            .subscribeSingle(resultState)
            .disposeOnDestroy()
    }

    /** After the result was shown: confirm the phone, or go back to sign in. */
    fun onResultShown(result: RegistrationResult) {
        if (result.regType == SystemSettings.PHONE_REG_TYPE) {
            router.replaceScreen(RestoreCodeScreen2(0))
        } else {
            router.goBack()
        }
    }

    fun onBackClick() = router.goBack()
}
