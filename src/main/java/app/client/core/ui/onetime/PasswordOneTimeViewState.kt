/*
 * Stands between the presenter and the screen. Each of the thirteen overrides takes the same four
 * steps: build a command holding its arguments, record it with beforeApply, call the same method
 * directly on every attached view, then run afterApply. Only the command class and the method
 * called differ. The inner command classes are what viewCommands stores and later replays through
 * apply, so each class must call the view method of the same name with the arguments it saved.
 */
package app.client.core.ui.onetime

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/** Moxy view state for PasswordOneTimeView, written by hand: each call is kept by its strategy and replayed to views that attach later. */
class PasswordOneTimeViewState : MvpViewState<PasswordOneTimeView>(), PasswordOneTimeView {

    /**
     * Recording replaces any earlier ShowNothingCommand, so at most one is queued.
     */
    override fun showNothing() {
        val command = ShowNothingCommand()
        // Comes before the view check, so the command is kept even with no screen attached.
        viewCommands.beforeApply(command)
        // With no view, return before afterApply; the command stays queued for the next view.
        if (hasNotView()) return
        // Live views are called directly; command.apply runs only on replay.
        for (view in views) view.showNothing()
        // Lets the strategy keep or drop the command now that views have run it.
        viewCommands.afterApply(command)
    }

    override fun showPhoneInput() {
        val command = ShowPhoneInputCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPhoneInput()
        viewCommands.afterApply(command)
    }

    override fun showCodeScreen() {
        val command = ShowCodeScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCodeScreen()
        viewCommands.afterApply(command)
    }

    /**
     * The phone string is saved in ShowPhoneCommand, so a view that attaches later, for example
     * after rotation, gets the last phone shown.
     */
    override fun showPhone(phone: String) {
        val command = ShowPhoneCommand(phone)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPhone(phone)
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest value is kept: true then false replays just false.
     */
    override fun updateResendState(isActive: Boolean) {
        val command = UpdateResendStateCommand(isActive)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.updateResendState(isActive)
        viewCommands.afterApply(command)
    }

    /**
     * showResendButton and hideResendTimer are separate commands, so both stay queued and replay
     * in the order they were last called.
     */
    override fun showResendButton() {
        val command = ShowResendButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showResendButton()
        viewCommands.afterApply(command)
    }

    override fun hideResendTimer() {
        val command = HideResendTimerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideResendTimer()
        viewCommands.afterApply(command)
    }

    /**
     * Each tick replaces the previous ShowTimerCommand, so a countdown replays only its last text,
     * not every tick.
     */
    override fun showTimer(timeFormatted: String) {
        val command = ShowTimerCommand(timeFormatted)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTimer(timeFormatted)
        viewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading are different commands, so both can be queued; the one called
     * last sits at the end and wins on replay. For example, show, hide, show replays as hide then
     * show, ending with the loader visible.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    /**
     * The code and phone error commands stay queued like the rest, so a re-attached view shows the
     * error again until a newer command replaces it.
     */
    override fun showCodeError() {
        val command = ShowCodeErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showCodeError()
        viewCommands.afterApply(command)
    }

    override fun showPhoneError() {
        val command = ShowPhoneErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPhoneError()
        viewCommands.afterApply(command)
    }

    /**
     * Under OneExecutionStateStrategy, afterApply drops the command once views have run it; with
     * no view it waits and then runs once for the next view.
     */
    override fun showMessageDialog(nmResult: String) {
        val command = ShowMessageDialogCommand(nmResult)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageDialog(nmResult)
        viewCommands.afterApply(command)
    }

    /**
     * Inner, so each command holds a reference to this view state; replay calls apply, which
     * repeats the call with no arguments.
     */
    inner class ShowNothingCommand() : ViewCommand<PasswordOneTimeView>("showNothing", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showNothing()
    }

    inner class ShowPhoneInputCommand() : ViewCommand<PasswordOneTimeView>("showPhoneInput", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showPhoneInput()
    }

    inner class ShowCodeScreenCommand() : ViewCommand<PasswordOneTimeView>("showCodeScreen", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showCodeScreen()
    }

    /**
     * Holds phone so that replay passes the same value.
     */
    inner class ShowPhoneCommand(val phone: String) : ViewCommand<PasswordOneTimeView>("showPhone", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showPhone(phone)
    }

    /**
     * Holds isActive so that replay restores the last resend state.
     */
    inner class UpdateResendStateCommand(val isActive: Boolean) : ViewCommand<PasswordOneTimeView>("updateResendState", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.updateResendState(isActive)
    }

    inner class ShowResendButtonCommand() : ViewCommand<PasswordOneTimeView>("showResendButton", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showResendButton()
    }

    inner class HideResendTimerCommand() : ViewCommand<PasswordOneTimeView>("hideResendTimer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.hideResendTimer()
    }

    /**
     * Holds the last formatted time for replay.
     */
    inner class ShowTimerCommand(val timeFormatted: String) : ViewCommand<PasswordOneTimeView>("showTimer", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showTimer(timeFormatted)
    }

    inner class ShowLoadingCommand() : ViewCommand<PasswordOneTimeView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showLoading()
    }

    inner class HideLoadingCommand() : ViewCommand<PasswordOneTimeView>("hideLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.hideLoading()
    }

    inner class ShowCodeErrorCommand() : ViewCommand<PasswordOneTimeView>("showCodeError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showCodeError()
    }

    inner class ShowPhoneErrorCommand() : ViewCommand<PasswordOneTimeView>("showPhoneError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showPhoneError()
    }

    /**
     * The only command under OneExecutionStateStrategy, matching the annotation on
     * showMessageDialog in the view.
     */
    inner class ShowMessageDialogCommand(val nmResult: String) : ViewCommand<PasswordOneTimeView>("showMessageDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: PasswordOneTimeView) = mvpView.showMessageDialog(nmResult)
    }
}
