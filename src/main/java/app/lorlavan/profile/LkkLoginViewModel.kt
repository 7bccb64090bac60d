/*
 * Shows a masked form of a fixed login and lets the user check a password against it. The unmasked
 * login stays private and is sent with the password in connectAccount, while only the masked form
 * is exposed through login. Each repository call runs on the io scheduler, is observed on the main
 * scheduler and is registered with addDisposable. Results reach the view through connectSuccess
 * and the two StatesBatch fields, and screen changes go through router.
 */
package app.lorlavan.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.lorlavan.RegistrationFormRepo
import app.core.events.HomeScreen
import app.core.events.PasswordRecoveryScreen
import app.core.events.LorlavanUpdateProfileScreen
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import io.reactivex.Completable
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.utils.Event

class LkkLoginViewModel(
    private val lkkLogin: String,
    private val authInteractor: RegistrationFormRepo,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    private val _login = MutableLiveData<String>()
    val login: LiveData<String> get() = _login
    val connectSuccess: LiveData<Event<Unit>> = MutableLiveData()
    val connectErrors = StatesBatch<Unit>()
    val dismissErrors = StatesBatch<Unit>()

    init {
        _login.value = maskLogin(lkkLogin)
    }

    // Replaces the leading part of the login with asterisks, keeping only its tail visible
    private fun maskLogin(login: String): String {
        val builder = StringBuilder()
        // By default every character except the last 3 is masked, so "abcdef" gives contLength 3
        // and the result "***def".
        var contLength = login.length - 3
        if (Attribute.isEmailValid(login)) {
            contLength = login.split("@").first().length.let {
                    if (it >= 3) it - 2 else it - 1
                }
        }
        for (i in 0 until contLength) {
            builder.append("*")
        }
        return builder.append(login.substring(contLength, login.length)).toString()
    }

    fun goBack() {
        router.goBack()
    }

    fun onDismissCongratulations() {
        val onDismissSubscribing = authInteractor.sendConfirmation()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnComplete {
                router.newRootScreen(HomeScreen)
            }.onErrorResumeNext {
                // doOnComplete sits above this operator, so when the profile-data exception is
                // turned into completion, HomeScreen is not opened and only the update screen is.
                // Other errors pass through to dismissErrors.
                return@onErrorResumeNext if (it is LorlavanNeedUpdateProfileDataException) {

                    router.navigateTo(LorlavanUpdateProfileScreen(it.vlParams))

                    Completable.complete()
                } else {
                    Completable.error(it)
                }
            }
        addDisposable(onDismissSubscribing.subscribeCompletable(dismissErrors))
    }

    fun connectAccount(password: CharSequence) {
        // The call sends the unmasked lkkLogin, not the masked value shown in login.
        val connectingSubscription = authInteractor.checkCredentials(lkkLogin, password)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnComplete { (connectSuccess as MutableLiveData).value = Event(Unit) }
        addDisposable(connectingSubscription.subscribeCompletable(connectErrors))
    }

    fun onCancel() {
        router.navigateTo(PasswordRecoveryScreen)
    }
}
