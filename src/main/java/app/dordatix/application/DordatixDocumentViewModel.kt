/*
 * Backs a contract's document screen: it loads applications for a period, the accept-document data
 * for an id and an info title, and it requests each unread message. Construction starts the title
 * load and copies the temporary-number flag from the auth system settings. Requests run on the io
 * scheduler and report on the main one, with results placed in a StatesBatch or LiveData.
 */
package app.dordatix.application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.AuthService
import app.core.events.DordaTixAddDocumentScreen
import app.core.live.formatServer
import app.dordatix.data.DordatixRepository
import app.account.view.AccountView
import app.ext.endOfMonth
import app.ext.monthsAgo
import app.ext.startOfMonth
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmAcceptDocResponse
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocument
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixMesage
import java.util.Date

class DordatixDocumentViewModel(
    private val interactor: DordatixRepository,
    private val router: AccountView,
    private val schedulers: SchedulerProvider,
    authRepo: AuthService
) : BaseViewModel() {
    /**
     * Used by readMessages, so it must be set before that call; it stays 0 until then.
     */
    var contractId: Long = 0
    var documents = ArrayList<DordatixDocument>()
    var messages = ArrayList<DordatixMesage>()

    val acceptDocResult = StatesBatch<GetCrmAcceptDocResponse>()
    val applications = StatesBatch<List<DordatixApplication>>()
    val infoMessage = MutableLiveData<String>()

    /**
     * Source list for readMessages; starts empty.
     */
    var messageList: List<DordatixMesage>? = ArrayList()
    /**
     * Exposed read-only; init writes it through a cast to MutableLiveData, and it stays null when
     * systemSettings is null.
     */
    val showNumberTemp: LiveData<Boolean> = MutableLiveData()

    init {
        loadInfoDate()
        (showNumberTemp as MutableLiveData<Boolean>).value = authRepo.systemSettings?.prShowNumberTempLs
    }

    /**
     * Открытие документа
     * */
    fun openDocument(documentId: Long) {
        router.navigate(DordaTixAddDocumentScreen(documentId))
    }

    /**
     * Назад
     * */
    fun goBack() = router.goBack()

    /**
     * Принять документ
     * */
    fun acceptDocument(document: DordatixDocument, id: Long) {
        interactor.sendDocument(id, document, 1L)
    }

    /**
     * Загрузить заявки за период по умолчанию
     * */
    fun loadDefaultPeriod() {
        // Default period runs from the month start given by startOfMonth(monthsAgo(3)) to the end
        // of the current month, with both dates formatted for the server.
        var date = startOfMonth(monthsAgo(3))
        val endDate: Date = endOfMonth(Date())
        loadApplications(
            formatServer(date).toString(),
            formatServer(endDate)
                .toString()
        )
    }

    fun loadAcceptDoc(id: Long?) {
        // A null id starts no request and leaves acceptDocResult untouched.
        id?.let {
            addDisposable(
                interactor.getAcceptDoc(it)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.mainScheduler())
                    .subscribeSingle(acceptDocResult)
            )
        }
    }

    /**
     * Загрузить заявки
     * */
    fun loadApplications(startDate: String, endDate: String) {
        addDisposable(
            interactor.getApplications(startDate, endDate)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribeSingle(applications)
        )
    }

    fun readMessages() {
       // Only messages with an id and a null or empty dtRead become requests. For example, among
       // three messages where one is read and one has no id, a single getMessages call is made.
       val sq = messageList?.filter {
            it.idMessage != null && it.dtRead.isNullOrEmpty()
        }?.map {
            interactor.getMessages(contractId, it.idMessage!!)
        }
        // concat runs the requests one after another; both results and errors are discarded.
        addDisposable(Single.concat(sq)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .subscribe({ }, { })
        )
    }

    /**
     * Fetches a title by a fixed id and posts it to infoMessage; an error is swallowed, leaving
     * infoMessage without a value.
     */
    private fun loadInfoDate() {
        addDisposable(
            interactor.getTitle(759)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({ infoMessage.postValue(it) }, { })
        )
    }

    companion object
}
