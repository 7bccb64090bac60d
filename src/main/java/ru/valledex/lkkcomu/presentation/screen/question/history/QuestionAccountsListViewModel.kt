/*
 * Loads the account list from questionApi when an observed lifecycle reaches onCreate and pushes
 * it into accountsSubject, which replays the last list to new subscribers. Selecting an account
 * navigates to its question history. Load subscriptions are held until the view model is cleared.
 */
package ru.valledex.lkkcomu.presentation.screen.question.history

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.account.view.AccountView
import app.core.events.QuestionHistoryDetailsScreen
import app.ext.logError
import app.question.crm.QuestionApi
import app.ui.base.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import ru.valledex.lkkcomu.domain.entity.question.CrmLS

/** The accounts whose questions can be looked through; loaded when the screen is created. */
class QuestionAccountsListViewModel(
    private val questionApi: QuestionApi,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : ViewModel(), DefaultLifecycleObserver {

    val accountsSubject: BehaviorSubject<List<CrmLS>> = BehaviorSubject.create()

    private val disposables = CompositeDisposable()

    override fun onCreate(owner: LifecycleOwner) {
        reload()
    }

    fun reload() {
        // Errors are only logged, so after a failure the subject keeps its previous list or stays
        // empty. Each call starts another request without cancelling an earlier one.
        disposables.add(
            questionApi.getLsList()
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe({ accountsSubject.onNext(it) }, { it.logError() })
        )
    }

    /** Opens the questions of [crmLs]. */
    fun select(crmLs: CrmLS, toolbarVisible: Boolean) {
        router.navigateTo(QuestionHistoryDetailsScreen(crmLs, toolbarVisible))
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
