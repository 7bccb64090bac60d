/*
 * Forwards LorlavanView commands to the views attached at the time of the call and replays
 * nothing. Each override builds a Command bound to SkipStrategy. The strategy runs before the
 * attached views are checked, so with no view attached the command is simply lost.
 */
package app.lorlavan.view

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

/** Moxy view state for LorlavanView, written by hand: every command is skipped, so only attached views get it. */
class RankingViewState : MvpViewState<LorlavanView>(), LorlavanView {

    override fun showProgress() = apply(Command("showProgress") { it.showProgress() })

    override fun showContent() = apply(Command("showContent") { it.showContent() })

    override fun stop() = apply(Command("stop") { it.stop() })

    override fun showRetry() = apply(Command("showRetry") { it.showRetry() })

    /**
     * Progress values sent with no view attached are lost, and the next attached view waits for a
     * new call.
     */
    override fun setProgress(progress: Float) = apply(Command("setProgress") { it.setProgress(progress) })

    private fun apply(command: Command) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    /**
     * Fixes SkipStrategy for every command, so each override needs only a tag and the call.
     */
    private class Command(tag: String, private val call: (LorlavanView) -> Unit) :
        ViewCommand<LorlavanView>(tag, SkipStrategy::class.java) {
        override fun apply(mvpView: LorlavanView) = call(mvpView)
    }
}
