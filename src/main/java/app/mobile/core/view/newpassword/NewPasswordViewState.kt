/*
 * Each method wraps its arguments in a command, registers it with beforeApply, calls every
 * attached view, then calls afterApply. Until a view attaches, commands stay queued under their
 * strategies and are replayed on attach.
 */
package app.mobile.core.view.newpassword

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/** Moxy view state for NewPasswordView, written by hand: each call is kept by its strategy and replayed to views that attach later. */
class NewPasswordViewState : MvpViewState<NewPasswordView>(), NewPasswordView {

    override fun setAttributes(attributes: List<Attribute>) {
        val command = SetAttributesCommand(attributes)
        viewCommands.beforeApply(command)
        // Skips afterApply while no view is attached, so the password errors also wait in the
        // queue until a view attaches.
        if (hasNotView()) return
        for (view in views) view.setAttributes(attributes)
        viewCommands.afterApply(command)
    }

    override fun showPasswordError(error: String?) {
        val command = ShowPasswordErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPasswordError(error)
        viewCommands.afterApply(command)
    }

    override fun showRepeatPasswordError() {
        val command = ShowRepeatPasswordErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRepeatPasswordError()
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest attributes for replay.
     */
    inner class SetAttributesCommand(val attributes: List<Attribute>) : ViewCommand<NewPasswordView>("setAttributes", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NewPasswordView) = mvpView.setAttributes(attributes)
    }

    /**
     * Delivered once and then removed. A null error is carried through unchanged.
     */
    inner class ShowPasswordErrorCommand(val error: String?) : ViewCommand<NewPasswordView>("showPasswordError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NewPasswordView) = mvpView.showPasswordError(error)
    }

    /**
     * Has no arguments, so each call only signals that the repeated password did not pass.
     */
    inner class ShowRepeatPasswordErrorCommand : ViewCommand<NewPasswordView>("showRepeatPasswordError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NewPasswordView) = mvpView.showRepeatPasswordError()
    }
}
