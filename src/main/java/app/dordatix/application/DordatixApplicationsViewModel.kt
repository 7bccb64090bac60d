/*
 * Loads Dordatix applications for a date range and routes to an application's screen or back.
 * Dates get defaults at construction, search turns them into server-formatted text, and reload
 * starts a repository request whose outcome lands in applicationsResult. The text fields and the
 * LiveData dates are separate state: once a text field is set, it is used instead of its date.
 */
package app.dordatix.application

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.events.ApplicationInformationScreen
import app.core.live.formatServer
import app.dordatix.data.DordatixRepository
import app.ext.endOfMonth
import app.ext.monthsAgo
import app.ext.startOfMonth
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication
import java.util.Date

class DordatixApplicationsViewModel(
    private val router: AccountView,
    private val interactor: DordatixRepository,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    val startDate = MutableLiveData<Date>()
    val endDate = MutableLiveData<Date>()

    var startDateText = ""
    var endDateText = ""

    /**
     * Emptied on every reload before the new request starts.
     */
    var applications = ArrayList<DordatixApplication>()

    val applicationsResult = StatesBatch<List<DordatixApplication>>()

    init {
        initDates()
    }

    /**
     * Открыть пакет
     * */
    fun openApplication(item: DordatixApplication) {
        router.navigate(ApplicationInformationScreen(item))
    }

    /**
     * Назад
     * */
    fun goBack() = router.goBack()

    fun reloadApplications(startDate: String, endDate: String) {
        applications.removeAll(applications)
        loadApplications(startDate, endDate)
    }

    fun search() {
        // Empty text falls back to the formatted LiveData date; non-empty text is kept, so later
        // searches reuse it even if the date has changed.
        startDateText = if (startDateText.isEmpty()) {
            formatServer(startDate.value).toString()
        } else {
            startDateText
        }
        endDateText = if (endDateText.isEmpty()) {
            formatServer(endDate.value).toString()
        } else {
            endDateText
        }

        reloadApplications(startDateText, endDateText)
    }

    /**
     * Default range runs from the month start given by startOfMonth(monthsAgo(2)) to the end of
     * the current month.
     */
    private fun initDates() {
        startDate.value = startOfMonth(monthsAgo(2))
        endDate.value = endOfMonth(Date())
    }

    /**
     * The request runs on the io scheduler and delivers on the main one, and subscribeSingle hands
     * the result to applicationsResult; the subscription is registered through addDisposable.
     */
    private fun loadApplications(startDate: String, endDate: String) {
        addDisposable(
            interactor.getApplications(startDate, endDate)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribeSingle(applicationsResult)
        )
    }
}
