/*
 * Moxy view for showing an account and its details; the strategy keeps only each method's latest
 * call for replay.
 */
package app.balance.stats

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.model.pojo.`in`.Account

@StateStrategyType(AddToEndSingleStrategy::class)
interface AccountView : MvpView {

    fun showAccount(account: Account)

    fun showAccountDetails(account: Account)
}
