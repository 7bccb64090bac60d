/*
 * Declares the commands a Moxy presenter sends to a content screen; under AddToEndSingleStrategy
 * the view state keeps only the latest call of each command and replays it to a view that attaches
 * again.
 */
package app.auth.fingerprint

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content

@StateStrategyType(AddToEndSingleStrategy::class)
interface ContentView : MvpView {

    fun showLoading()

    fun showError(
        messageResId: Int
    )

    fun showMessage(
        messageResId: Int
    )

    fun showHint(
        hintResId: Int
    )

    fun showTitle(
        titleResId: Int
    )

    fun showBadge(
        badge: Int?
    )

    fun showContent(
        data: List<Content>?
    )

    fun hideContent()
}
