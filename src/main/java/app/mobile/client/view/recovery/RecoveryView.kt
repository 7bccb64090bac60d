/*
 * By default each command keeps only its latest call and replays it to a view that attaches later.
 * showError and showMessage are delivered once and are not replayed.
 */
package app.mobile.client.view.recovery

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** Password recovery screen: one input for a phone or an e-mail. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RecoveryView : MvpView {

    fun showProgress(show: Boolean)

    fun applyElements(it: List<Element>)

    /**
     * Has no argument and stays queued, so a view that reattaches shows the e-mail error again.
     */
    fun showEmailError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(throwable: Throwable)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessage(message: String)
}
