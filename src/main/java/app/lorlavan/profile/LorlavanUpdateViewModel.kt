/*
 * Shows a list of VlParam values and ends the profile-data step either by refreshing or by
 * skipping. When updateMode is true, each ending path sends ATTRIBUTES_UPDATE through
 * profileUpdatePipeline and fires updateDone, leaving the next step to the view. When updateMode
 * is false, the view model resets the back stack itself. delayedBack and delayedOpen let the view
 * postpone navigation by 150 ms.
 */
package app.lorlavan.profile

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.lorlavan.RegistrationFormRepo
import app.core.events.HomeScreen
import app.core.events.UserActivityScreen
import app.core.events.UserProfileScreen
import app.profile.update.ProfileUpdatePipeline
import app.profile.update.ProfileUpdateType
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import ru.valledex.lkkcomu.data.api.model.response.lorlavan.VlParam
import ru.valledex.lkkcomu.utils.Event

class LorlavanUpdateViewModel(
    vlParams: List<VlParam>,
    private val updateMode: Boolean,
    private val authInteractor: RegistrationFormRepo,
    private val profileUpdatePipeline: ProfileUpdatePipeline,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    val vlParams: LiveData<List<VlParam>> = MutableLiveData()
    val updateErrors = StatesBatch<Unit>()
    val noUpdateErrors = StatesBatch<Unit>()
    val updateDone: LiveData<Event<Unit>> = MutableLiveData()
    val noUpdateDone: LiveData<Event<Unit>> = MutableLiveData()

    /**
     * The constructor list is published once, and nothing else here changes it.
     */
    init {
        (this.vlParams as MutableLiveData).value = vlParams
    }

    /**
     * Handler() needs a Looper on the calling thread, and the back step runs 150 ms later.
     */
    fun delayedBack() {
        val handler = Handler()
        handler.postDelayed({ router.goBack() }, 150L)
    }

    fun delayedOpen() {
        val handler = Handler()
        handler.postDelayed({ router.replaceScreen(UserProfileScreen) }, 150L)
    }

    fun checkLorlavanNoUpdate() {
        // doFinally runs after completion or error alike, and also on dispose. So navigation or
        // updateDone happens even when clearCache fails, while the error is also delivered to
        // noUpdateErrors.
        val lorlavanNoUpdateSubscription = authInteractor.clearCache()
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.ui())
            .doFinally {
                if (updateMode) {
                    profileUpdatePipeline.sendEventDefault(ProfileUpdateType.ATTRIBUTES_UPDATE)
                    (updateDone as MutableLiveData).value = Event(Unit)
                } else {
                    router.newRootScreen(HomeScreen)
                }
            }

        addDisposable(lorlavanNoUpdateSubscription.subscribeCompletable(noUpdateErrors))
    }

    /**
     * This has the same chain and outcome as checkLorlavanNoUpdate.
     */
    fun checkNoUpdate() {
        val noUpdateSubscription = authInteractor.clearCache()
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.ui())
            .doFinally {
                if (updateMode) {
                    profileUpdatePipeline.sendEventDefault(ProfileUpdateType.ATTRIBUTES_UPDATE)
                    (updateDone as MutableLiveData).value = Event(Unit)
                } else {
                    router.newRootScreen(HomeScreen)
                }
            }

        addDisposable(noUpdateSubscription.subscribeCompletable(noUpdateErrors))
    }

    fun lorlavanUpdate() {
        // Unlike the skip paths, this reacts only on success: a failed refreshToken reaches
        // updateErrors and causes no navigation. Without updateMode the new root is
        // UserActivityScreen rather than HomeScreen.
        val updateSubscription = authInteractor.refreshToken()
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.ui())
            .doOnComplete {
                if (updateMode) {
                    profileUpdatePipeline.sendEventDefault(ProfileUpdateType.ATTRIBUTES_UPDATE)
                    (updateDone as MutableLiveData).value = Event(Unit)
                } else {
                    router.newRootScreen(UserActivityScreen())
                }
            }
        addDisposable(updateSubscription.subscribeCompletable(updateErrors))
    }
}
