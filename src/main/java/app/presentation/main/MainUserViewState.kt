/*
 * Moxy view state for MainUserView. Each call is wrapped in a command, recorded in the command
 * queue under its strategy, and then applied to every attached view.
 */
package app.presentation.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content

/** Moxy view state of [MainUserView]. */
class MainUserViewState : MvpViewState<MainUserView>(), MainUserView {

    override fun showElements(content: List<Content>?) {
        apply(ShowElementsCommand(content))
    }

    override fun showRatePrompt() {
        apply(ShowRatePromptCommand())
    }

    override fun showError(throwable: Throwable) {
        apply(ShowErrorCommand(throwable))
    }

    /**
     * The command is recorded before the no-view check, so a call made while no view is attached
     * is kept for a view that attaches later. afterApply runs only after views received the
     * command, which lets a one-execution command be dropped once it has been shown.
     */
    private fun apply(command: ViewCommand<MainUserView>) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { command.apply(it) }
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingle under the name showElements means a newer element list replaces the older one
     * in the queue instead of being added after it.
     */
    class ShowElementsCommand(val content: List<Content>?) :
        ViewCommand<MainUserView>("showElements", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainUserView) = view.showElements(content)
    }

    class ShowRatePromptCommand : ViewCommand<MainUserView>("showRatePrompt", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainUserView) = view.showRatePrompt()
    }

    class ShowErrorCommand(val throwable: Throwable) :
        ViewCommand<MainUserView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MainUserView) = view.showError(throwable)
    }
}
