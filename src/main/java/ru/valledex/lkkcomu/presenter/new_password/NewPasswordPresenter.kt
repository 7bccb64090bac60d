package ru.valledex.lkkcomu.presenter.new_password

import app.account.view.AccountView
import app.auth.AuthService
import app.auth.lorlavan.RegistrationFormsSource
import app.core.events.RestoreCodeScreen2
import app.ext.logError
import app.mobile.core.view.newpassword.NewPasswordView
import io.reactivex.android.schedulers.AndroidSchedulers
import moxy.InjectViewState
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.view.common.BaseMvpPresenter

/**
 * Second step of the password recovery by phone: the new password is checked against the
 * registration's password attribute and the repeat, kept on the user and in the restore request's
 * fields, and the SMS code screen (verification type 1) sends it with the code.
 */
@InjectViewState
class NewPasswordPresenter(
    private val router: AccountView,
    private val repo: AuthService,
    private val registrationForms: RegistrationFormsSource
) : BaseMvpPresenter<NewPasswordView>() {

    private var passwordAttribute: Attribute? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        registrationForms.uiForms
            .map { forms -> forms.attrs.filter { it.isPasswordType } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                passwordAttribute = it.firstOrNull()
                viewState.setAttributes(it)
            }, { it.logError() })
            .addDisposable()
    }

    fun onBackPressed() {
        router.goBack()
    }

    fun onSavePressed(password: String, repeat: String) {
        val attribute = passwordAttribute
        when {
            password.isEmpty() -> viewState.showPasswordError(null)
            attribute != null && !attribute.copy(value = password).isRegexValid() ->
                viewState.showPasswordError(attribute.nmRegexpError)
            password != repeat -> viewState.showRepeatPasswordError()
            else -> {
                repo.user.password = password
                repo.user.passwordRepeat = repeat
                // sent with the login and the SMS code by the code screen's restore request
                repo.lorlavanHeaders["password"] = password
                router.navigateTo(RestoreCodeScreen2(1))
            }
        }
    }
}
