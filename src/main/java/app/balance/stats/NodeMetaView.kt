/*
 * Moxy view contract for listing node metadata, with a hint, a title and error display. Only each
 * method's latest call is kept.
 */
package app.balance.stats

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.domain.entity.common.UiNodeMeta

@StateStrategyType(AddToEndSingleStrategy::class)
interface NodeMetaView : MvpView {

    fun showError(throwable: Throwable)

    fun showNodeMetas(nodeMetas: List<UiNodeMeta>)

    fun showHint(hint: String)

    fun showTitle(title: String)
}
