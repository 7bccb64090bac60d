/*
 * Passes its key, rating prompt, prefs and router straight to BaseRankingViewModel, and keeps its
 * own private references to the prefs and router.
 */
package app.gardalor.viewmodel

import app.auth.prefs.AuthPrefs
import app.auth.rate.RatePrompt
import app.account.view.AccountView
import app.ui.ranking.BaseRankingViewModel

class RankingViewModel(
    key: String?,
    rankingRepo: RatePrompt,
    appPrefsManager: AuthPrefs,
    router: AccountView
) : BaseRankingViewModel(
    key,
    rankingRepo,
    appPrefsManager,
    router
) {
    private val appPrefsManager2: AuthPrefs = appPrefsManager
    private val router2: AccountView = router
}
