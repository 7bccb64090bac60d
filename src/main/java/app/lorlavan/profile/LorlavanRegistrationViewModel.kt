/*
 * Drives an account-binding flow. The constructor starts three independent loads: two keep only
 * the head element of their list for later pop-up and content text, and the third feeds elements.
 * bindBindAccountWithLkk records whether the server asked for profile data, and navigateDelayed
 * later reads that flag to choose between the profile update screen and UserActivityScreen. The
 * view is expected to call bind first, react to accountBound, and only then call navigateDelayed.
 * Every Rx call runs on the io scheduler, is observed on the main scheduler and is registered with
 * addDisposable.
 */
package app.lorlavan.profile

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.lorlavan.RegistrationFormRepo
import app.auth.lorlavan.RegistrationFormsSource
import app.core.events.PasswordRecoveryScreen
import app.core.events.LorlavanUpdateProfileScreen
import app.core.events.UserActivityScreen
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import io.reactivex.Completable
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.VlParam
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.presentation.screen.lorlavan.model.PopUpAgreementUi
import ru.valledex.lkkcomu.utils.Event

class LorlavanRegistrationViewModel(
    private val authInteractor: RegistrationFormRepo,
    registrationInteractor: RegistrationFormsSource,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    /**
     * The head of registrationInteractor.elements is set in init. It stays null until that load
     * succeeds, so updateVlContent and prepareAgreementPopUp fall back to defaults if called
     * earlier.
     */
    private var currentElement: Element? = null
    private var agreementElement: Element? = null
    val popUpAgreement: LiveData<Event<PopUpAgreementUi>> = MutableLiveData()
    val accountBound: LiveData<Event<Unit>> = MutableLiveData()
    val contentMessage: LiveData<Event<String>> = MutableLiveData()
    val lorlavanSubmitted: LiveData<Event<Unit>> = MutableLiveData()
    val elements = StatesBatch<List<Element>>()
    val bindErrors = StatesBatch<Unit>()
    val regUpdateResult = StatesBatch<Unit>()
    val registrationErrors = StatesBatch<Unit>()
    val authErrors = StatesBatch<Unit>()
    /**
     * Both fields are filled only when registerUser fails with
     * LorlavanNeedUpdateProfileDataException, and onDelayedNavigate reads them. Nothing shown
     * resets needsProfileUpdate, so once it is true it stays true for this view model.
     */
    private var vlParams: List<VlParam> = listOf()
    private var needsProfileUpdate = false

    init {
        // There is no order between these loads. The first two drop their values after storing the
        // head element, and both report to registrationErrors.
        val registrationSubscription = registrationInteractor.elements
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { list -> currentElement = list.firstOrNull() }
            .ignoreElement()
        addDisposable(registrationSubscription.subscribeCompletable(registrationErrors))

        val agreementSubscription = registrationInteractor.requiredElements
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { list -> agreementElement = list.firstOrNull() }
            .ignoreElement()
        addDisposable(agreementSubscription.subscribeCompletable(registrationErrors))

        val elementsSubscription = authInteractor.getAuthElements()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
        addDisposable(elementsSubscription.subscribeSingle(elements))
    }

    fun bindBindAccountWithLkk(login: CharSequence, password: CharSequence) {
        val bindSubscribe = authInteractor.registerUser(login, password)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnComplete {
                (accountBound as MutableLiveData).value = Event(Unit)
            }
            .onErrorResumeNext {
                // Missing profile data still counts as a bound account: the flag and params are
                // stored and accountBound fires, so the view sees the same event on both paths and
                // navigateDelayed picks the destination.
                return@onErrorResumeNext if (it is LorlavanNeedUpdateProfileDataException) {
                    needsProfileUpdate = true
                    vlParams = it.vlParams

                    (accountBound as MutableLiveData).value = Event(Unit)

                    Completable.complete()
                } else {
                    Completable.error(it)
                }
            }
        addDisposable(bindSubscribe.subscribeCompletable(bindErrors))
    }

    /**
     * On success the back stack is replaced with UserActivityScreen. On failure the error goes to
     * authErrors and no navigation happens.
     */
    fun authenticateWithLorlavan() {
        // The repo's logout() signs in with the saved LORLAVAN profile check.
        val authSubscribe = authInteractor.logout()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnComplete {
                router.newRootScreen(UserActivityScreen())
            }

        addDisposable(authSubscribe.subscribeCompletable(authErrors))
    }

    fun goBack() {
        router.goBack()
    }

    /**
     * Emits the vlContent of currentElement's first content entry, or an empty string when the
     * element or its content is missing or not yet loaded.
     */
    fun updateVlContent() {
        (contentMessage as MutableLiveData).value = Event(currentElement?.content?.firstOrNull()?.vlContent ?: "")
    }

    fun lorlavanRegUpdate(firstUpdate: Boolean) {
        // firstUpdate is passed straight to updateNotifications, and completion fires
        // lorlavanSubmitted.
        val lorlavanUpdateSubscribe = authInteractor.updateNotifications(firstUpdate)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnComplete {
                (lorlavanSubmitted as MutableLiveData).value = Event(Unit)
            }
        addDisposable(lorlavanUpdateSubscribe.subscribeCompletable(regUpdateResult))
    }

    fun openSupport() {
        router.navigateTo(PasswordRecoveryScreen)
    }

    fun prepareAgreementPopUp() {
        // The title comes from currentElement, while the text and visibility flag come from
        // agreementElement. Any missing piece falls back to an empty string or false.
        val element = PopUpAgreementUi(
            currentElement?.nmElement.orEmpty(),
            agreementElement?.content?.firstOrNull()?.vlContent.orEmpty(),
            agreementElement?.isPrVisible ?: false
        )
        (popUpAgreement as MutableLiveData).value = Event(element)
    }

    fun navigateDelayed() {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread. The navigation runs 150 ms later.
        val handler = Handler()
        handler.postDelayed({ onDelayedNavigate() }, 150L)
    }

    // Opens the profile update screen when binding reported missing profile data
    private fun onDelayedNavigate() {
        if (needsProfileUpdate) {
            router.navigateTo(LorlavanUpdateProfileScreen(vlParams))
        } else {
            router.newRootScreen(UserActivityScreen())
        }
    }
}
