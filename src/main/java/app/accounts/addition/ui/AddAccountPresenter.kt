/*
 * Keeps two state holders that the fragment observes: lsSubscriptionState follows the chain
 * started by subscribeToLs2, and accountFetchState follows the reload started by
 * fetchAccountAndExit. Each Rx chain is handed to addDisposable instead of being stored here.
 * onAccountAdded only logs a metric event with the repository's description.
 */
package app.accounts.addition.ui

import app.account.add.AccountAddRepository
import app.account.balance.AccountRepository
import app.account.view.AccountView
import app.metrics.AppMetricTools
import app.metrics.MetricEvent
import app.subscription.ProfileSubscribeInteractor
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable

/**
 * Base for account-addition presenters; subclasses decide when to subscribe and may override
 * subscribeToLs2.
 */
abstract class AddAccountPresenter(protected val accountAdditionInteractor: AccountAddRepository,
                                   protected val lsSubscriptionInteractor: ProfileSubscribeInteractor,
                                   protected val accountInteractor: AccountRepository,
                                   protected val router: AccountView,
                                   protected val schedulers: SchedulerProvider,
                                   protected val appMetricTools: AppMetricTools) :
    BaseViewModel() {
    val lsSubscriptionState: StatesBatch<Unit> = StatesBatch()
    val accountFetchState: StatesBatch<Unit> = StatesBatch()
    /**
     * Passed through to every subscribe call; subclasses may change it before subscribeToLs2 runs.
     */
    var subscriptionEnabled: Boolean = true

    fun fetchAccountAndExit() {
        // The loaded accounts are discarded by ignoreElement, so only completion matters.
        // backTo(null) runs on the main scheduler and only after the load completes. If the load
        // errors, doOnComplete does not run and no navigation happens.
        accountInteractor.loadAccounts().ignoreElement().observeOn(schedulers.mainScheduler())
            .doOnComplete { router.backTo(null) }
            .also { addDisposable(it.subscribeCompletable(accountFetchState)) }
    }

    fun onAccountAdded() {
        appMetricTools.logEvent(MetricEvent.AddingNewAccountEvent, accountAdditionInteractor.description,)
    }

    open fun subscribeToLs2() {
        // Each account to add is mapped to a subscribe call through flatMapCompletable. A null
        // idService is replaced with an empty string instead of stopping the chain.
        accountAdditionInteractor.loadAccountsToAdd()
            .flatMapCompletable { lsSubscriptionInteractor.subscribe(it.idService ?: "", it.provider, subscriptionEnabled) }
            .also { addDisposable(it.subscribeCompletable(lsSubscriptionState)) }
    }
}
