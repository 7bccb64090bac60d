/*
 * A shared base for view models that, when created, act on an optional key and count one launch
 * through rankingRepo. Subclasses get result and router.
 */
package app.ui.ranking

import androidx.lifecycle.MutableLiveData

import app.account.view.AccountView
import app.auth.prefs.AuthPrefs
import app.auth.rate.RatePrompt
import app.core.live.ConsumableValue
import app.ui.base.BaseViewModel

abstract class BaseRankingViewModel(
    private val key: String?,
    private val rankingRepo: RatePrompt,
    private val appPrefsManager: AuthPrefs,
    protected val router: AccountView
): BaseViewModel() {

    protected val result: MutableLiveData<ConsumableValue<Unit>> = MutableLiveData()
    val message: MutableLiveData<ConsumableValue<String>> = MutableLiveData()

    init {
        // A non-null key is published once as a message and stored as the payment link. A null key
        // skips both, but the launch is still counted.
        key?.let {
            message.setValue(ConsumableValue(it))
            appPrefsManager.setPaymentLink(it)
        }
        rankingRepo.incrementLaunches()
    }
}
