/*
 * Each view call wraps its arguments in a command and passes it to apply, which records it in
 * viewCommands, runs it on every attached view and then hands it back to the strategy through
 * afterApply.
 */
package app.client.core.presentation.splash

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.OneExecutionStateStrategy

/** Moxy view state of [SplashScreenView]: a command is kept until a view has run it once. */
class SplashScreenViewState : MvpViewState<SplashScreenView>(), SplashScreenView {

    override fun showLoginScreen() {
        apply(ShowLoginScreenCommand())
    }

    override fun showErrorMessage(message: String?) {
        apply(ShowErrorMessageCommand(message))
    }

    private fun apply(command: ViewCommand<SplashScreenView>) {
        // Recorded before the view check, so the command exists even when no view is attached.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, which is what leaves the command waiting for the next
        // view.
        if (hasNotView()) return
        // Live views get the command through apply, the same path a replay uses.
        views.forEach { command.apply(it) }
        viewCommands.afterApply(command)
    }

    class ShowLoginScreenCommand : ViewCommand<SplashScreenView>("showLoginScreen", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SplashScreenView) = view.showLoginScreen()
    }

    class ShowErrorMessageCommand(val message: String?) :
        ViewCommand<SplashScreenView>("showErrorMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: SplashScreenView) = view.showErrorMessage(message)
    }
}
