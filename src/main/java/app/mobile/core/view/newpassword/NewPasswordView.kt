/*
 * setAttributes keeps its latest call and replays it to a view that attaches later. Both password
 * errors are delivered once and are not replayed.
 */
package app.mobile.core.view.newpassword

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/** New password screen of the password recovery: the password typed twice. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface NewPasswordView : MvpView {

    fun setAttributes(attributes: List<Attribute>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPasswordError(error: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRepeatPasswordError()
}
