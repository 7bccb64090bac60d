/*
 * Holds a date range for filtering applications and loads the matching applications into a state
 * batch. On creation, the range defaults to monthsAgo(2).startOfMonth() through the end of the
 * current month, published as Dates in two LiveData fields. applyCurrentFilter formats those Dates
 * into the string fields if the fields are still empty. It then calls applyFilter, which clears
 * the local list and calls loadApplications. The fetch runs on the IO scheduler and is observed on
 * the main scheduler, and its subscription is tied to untilDestroy. Application clicks and back
 * navigation are passed to the router.
 */
package app.gardalor.viewmodel

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.telvavel.TelvaVelRepository
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import app.core.events.ApplyHistoryScreen
import app.ext.endOfMonth
import app.ext.formatIsoDate
import app.ext.monthsAgo
import app.ext.startOfMonth
import java.util.Date
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication

class ApplicationsFilterViewModel(
    private val router: AccountView,
    private val telvaVelDataInteractor: TelvaVelRepository,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    val dateStartLiveData: MutableLiveData<Date> = MutableLiveData()
    val dateEndLiveData: MutableLiveData<Date> = MutableLiveData()
    /**
     * These strings stay empty until they are set from outside or filled by applyCurrentFilter.
     * Once they are non-empty, this class never refreshes them from the LiveData dates, so later
     * date choices must be written here as well.
     */
    var dateStart: String = ""
    var dateEnd: String = ""
    var filteredApplications: ArrayList<RefAndDocApplication> = ArrayList()
        private set
    val applicationsLiveData = StatesBatch<List<RefAndDocApplication>>()

    init {
        setDefaultDates()
    }

    /**
     * Only the LiveData Dates are set here; the string fields are left as they are.
     */
    fun setDefaultDates() {
        val dateStart = monthsAgo(2)
        dateStartLiveData.value = dateStart.startOfMonth()
        val dateEnd = Date()
        dateEndLiveData.value = dateEnd.endOfMonth()
    }

    fun onApplicationClick(item: RefAndDocApplication) {
        router.navigateTo(ApplyHistoryScreen(item))
    }

    fun goBack() {
        router.goBack()
    }

    fun applyFilter(dateStart: String, dateEnd: String) {
        // empties the list before reloading
        filteredApplications.removeAll(filteredApplications)
        loadApplications(dateStart, dateEnd)
    }

    fun applyCurrentFilter() {
        if (dateStart.isEmpty()) {
            dateStart = dateStartLiveData.value?.formatIsoDate().toString()
        }
        if (dateEnd.isEmpty()) {
            dateEnd = dateEndLiveData.value?.formatIsoDate().toString()
        }
        applyFilter(dateStart, dateEnd)
    }

    fun loadApplications(dateStart: String, dateEnd: String) {
        telvaVelDataInteractor.getRefAndDocApplications(
            dateStart, dateEnd
        )
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .subscribeSingle(applicationsLiveData)
            .untilDestroy()
    }
}
