/*
 * Shows the account held as repo.accountToAct: on the first view attach it sends that account to
 * the view twice, as details and as the account. It also exposes the visible references from the
 * system settings as LiveData, and navigateBack returns through the router.
 */
package ru.valledex.lkkcomu.presenter.balance_details_and_stats

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import moxy.InjectViewState
import moxy.MvpPresenter
import app.auth.AccountRepository
import app.auth.AuthService
import app.balance.stats.AccountView
import app.navigation.router.AppRouter
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.VisibleReferences

@InjectViewState
class BalanceDetailsAndStatsPresenter(
    private val repo: AccountRepository,
    private val router: AppRouter,
    private val authorizationRepo: AuthService
): MvpPresenter<AccountView>() {

    val visibleReferences: LiveData<List<VisibleReferences>> = MutableLiveData()

    val account: Account = repo.accountToAct

    /**
     * Set once, at construction; setValue requires the main thread, and null settings leave the
     * value null.
     */
    init {
        (visibleReferences as MutableLiveData).setValue(authorizationRepo.systemSettings?.visibleReferencesAndroid)
    }

    fun navigateBack() {
        router.goBack()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        if (repo.accountToAct != null) {
            viewState?.showAccountDetails(repo.accountToAct!!)
            viewState?.showAccount(repo.accountToAct!!)
        }
    }
}
