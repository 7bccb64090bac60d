/*
 * Each RecoveryView method wraps its arguments in a command and hands it to
 * viewCommands.beforeApply so the strategy can queue it. It then calls every attached view and
 * finally afterApply. With no view attached the method returns after beforeApply and leaves the
 * command queued for replay. Each command's strategy class mirrors the annotation on the
 * RecoveryView method it stands for.
 */
package app.mobile.client.view.recovery

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** Moxy view state for RecoveryView, written by hand: each call is kept by its strategy and replayed to views that attach later. */
class RecoveryViewState : MvpViewState<RecoveryView>(), RecoveryView {

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so even a one-time command stays queued until a view
        // attaches.
        if (hasNotView()) return
        // Every attached view gets the same call with the same arguments.
        for (view in views) view.showProgress(show)
        viewCommands.afterApply(command)
    }

    override fun applyElements(it: List<Element>) {
        val command = ApplyElementsCommand(it)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.applyElements(it)
        viewCommands.afterApply(command)
    }

    override fun showEmailError() {
        val command = ShowEmailErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmailError()
        viewCommands.afterApply(command)
    }

    override fun showError(throwable: Throwable) {
        val command = ShowErrorCommand(throwable)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(throwable)
        viewCommands.afterApply(command)
    }

    override fun showMessage(message: String) {
        val command = ShowMessageCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(message)
        viewCommands.afterApply(command)
    }

    /**
     * With AddToEndSingleStrategy a new showProgress replaces the earlier one in the queue, so a
     * reattached view sees only the last state.
     */
    inner class ShowProgressCommand(val show: Boolean) : ViewCommand<RecoveryView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RecoveryView) = mvpView.showProgress(show)
    }

    inner class ApplyElementsCommand(val it: List<Element>) : ViewCommand<RecoveryView>("applyElements", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RecoveryView) = mvpView.applyElements(it)
    }

    inner class ShowEmailErrorCommand() : ViewCommand<RecoveryView>("showEmailError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: RecoveryView) = mvpView.showEmailError()
    }

    /**
     * With OneExecutionStateStrategy the command is dropped in afterApply once it has been
     * delivered, so an error is not shown twice.
     */
    inner class ShowErrorCommand(val throwable: Throwable) : ViewCommand<RecoveryView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecoveryView) = mvpView.showError(throwable)
    }

    inner class ShowMessageCommand(val message: String) : ViewCommand<RecoveryView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: RecoveryView) = mvpView.showMessage(message)
    }
}
