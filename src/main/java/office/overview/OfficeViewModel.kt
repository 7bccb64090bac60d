/*
 * Holds the office screen's state as LiveData: offices, the selected location, loading flags,
 * error messages and call-center contacts. The constructor subscribes to streams from the
 * OfficeContacts interactor and the LocationHolder, and pushes each emission into matching
 * LiveData. Most of these subscriptions go through addDisposable, but the contacts subscription
 * goes through subscribeCompletable with finishEvents. Contacts are cached when they arrive and
 * are published only when showContacts asks for them. Navigation goes through the AccountView
 * router.
 */
package office.overview

import androidx.lifecycle.MutableLiveData

import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy

import app.R
import app.account.view.AccountView
import app.payment.office.OfficeContacts
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.ui.base.BaseViewModel
import app.ui.base.LocationHolder
import app.ui.base.SchedulerProvider
import app.ui.base.SingleLiveEvent
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.core.events.CallCenterIntentScreen
import app.core.live.ConsumableValue
import app.ext.logError

import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact
import ru.valledex.lkkcomu.domain.entity.office.Location
import ru.valledex.lkkcomu.domain.entity.office.Office

class OfficeViewModel(
    private val officeInteractor: OfficeContacts,
    locationController: LocationHolder,
    schedulers: SchedulerProvider,
    private val router: AccountView,
    private val appMetricTools: AppMetricTools
) : BaseViewModel() {
    val offices = MutableLiveData<List<Office>>()
    val location = MutableLiveData<Location>()
    val loading = MutableLiveData<Boolean>()
    val locationLoading = MutableLiveData<Boolean>()
    val errorMessageRes = SingleLiveEvent<Int>()
    val callCenterContacts = MutableLiveData<ConsumableValue<List<CallCenterContact>>>()
    val finishEvents = StatesBatch<Unit>()
    private var contacts: List<CallCenterContact> = emptyList()

    init {
        // Re-applies the interactor's current provider. loading stays true from subscription until
        // the call completes or fails, and a failure shows a generic error message.
        addDisposable(
            officeInteractor.setProvider(officeInteractor.provider)
                .subscribeOn(schedulers.ioScheduler)
                .observeOn(schedulers.mainScheduler)
                .doOnSubscribe { loading.value = true }
                .doFinally { loading.value = false }
                .subscribeBy(onError = { it.logError(); errorMessageRes.value = R.string.error_something_went_wrong })
        )

        officeInteractor.offices
            .observeOn(schedulers.mainScheduler)
            .subscribe({ offices.postValue(it) }, { it.logError() })
            .also { addDisposable(it) }

        // No schedulers are set here, so postValue is what lets an emission from any thread reach
        // the LiveData.
        officeInteractor.location
            .subscribe { location.postValue(it) }
            .also { addDisposable(it) }

        // This stream's values go straight into locationLoading, so each emission is the
        // location-loading flag and not a location.
        locationController.locationStream
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .subscribe({ locationLoading.postValue(it) }, { it.logError() })
            .also { addDisposable(it) }

        officeInteractor.callCenterContacts
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .flatMapCompletable {
                // The list is only stored here, and the returned Completable completes at once for
                // each emission. Observers see nothing until showContacts runs.
                contacts = it
                Completable.complete()
            }.subscribeCompletable(finishEvents)
    }


    fun goBack() {
        router.goBack()
    }

    fun callContactPhone(callCenterContact: CallCenterContact) {
        // The metric is logged before navigating to the call screen with the contact's number.
        appMetricTools.logEvent(MetricEvent.TelephoneNumberClickEvent)
        router.navigate(CallCenterIntentScreen(callCenterContact.phoneNumber))
    }

    /**
     * An empty cached list posts nothing. Otherwise each call posts a new ConsumableValue, so
     * every request gives observers a fresh value to consume.
     */
    fun showContacts() {
        contacts
            .takeIf { it.isNotEmpty() }
            ?.let { callCenterContacts.postValue(ConsumableValue(it)) }
    }

    fun selectLocation(location: Location) {
        // The location LiveData is not set here. It changes only when the interactor's location
        // stream emits.
        officeInteractor.setLocation(location)
    }

}
