package app.presentation.main

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content

interface MainUserView : MvpView {

    /** Content of the notice element (kd 225), or null when there is none. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showElements(content: List<Content>?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRatePrompt()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(throwable: Throwable)
}
