/*
 * Base view model for a web page flow that ends on the accounts screen, possibly after one rating
 * dialog. Construction publishes the optional name as a title event, stores it with setPaymentLink
 * and counts a launch; onContinue removes that stored value and then either raises the dialog
 * event once or navigates.
 */
package app.ranking.web

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.prefs.AuthPrefs
import app.auth.rate.RatePrompt
import app.core.events.AccountsScreen
import app.core.live.ConsumableValue
import app.ui.base.BaseViewModel

abstract class RankingViewModel(
    private val rankingName: String?,
    private val rankingRepo: RatePrompt,
    private val appPrefsManager: AuthPrefs,
    private val router: AccountView
) : BaseViewModel() {

    val titleEvents = MutableLiveData<ConsumableValue<String>>()

    val dialogEvents = MutableLiveData<ConsumableValue<Unit>>()

    /**
     * Counts dialog requests made by onContinue, so the rating dialog is raised at most once per
     * view model.
     */
    private var attempts = 0

    init {
        rankingName?.let {
            titleEvents.value = ConsumableValue(it)
            appPrefsManager.setPaymentLink(it)
        }
        rankingRepo.incrementLaunches()
    }


    /** True when [url] was a redirect this view model handled, so the page must not load it. */
    abstract fun handleRedirectUrl(url: String?): Boolean

    fun onContinue(): Boolean {
        appPrefsManager.removePaymentLink()

        // For example, if shouldShowPrompt is true, the first call sets attempts to 1, emits a
        // dialog event and returns false, and the second call navigates and returns true.
        if (rankingRepo.shouldShowPrompt() && attempts == 0) {
            attempts++
            dialogEvents.value = ConsumableValue(Unit)
            return false
        } else {
            router.navigate(AccountsScreen())
        }

        return true
    }

}
