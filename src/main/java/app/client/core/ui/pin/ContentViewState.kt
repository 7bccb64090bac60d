/*
 * Records every ContentView call as a Moxy command and forwards it to the views attached now; a
 * view that attaches later gets the command queue replayed. Each of the eight methods follows one
 * pattern: build the command, let its strategy file it in the queue, stop if no view is attached,
 * call each view, then report the command as applied. Every command uses AddToEndSingleStrategy,
 * so the queue keeps at most one command of each class, the newest, placed at the end.
 */
package app.client.core.ui.pin

import app.auth.fingerprint.ContentView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content

/** Moxy view state for ContentView, written by hand: each call is kept by its strategy and replayed to views that attach later. */
class ContentViewState : MvpViewState<ContentView>(), ContentView {

    override fun showLoading() {
        val command = ShowLoadingCommand()
        // beforeApply runs first and whether or not a view is attached, so a call made while the
        // screen is detached is still queued. Example: showLoading, showContent(list), showLoading
        // leaves the queue as showContent(list), showLoading, because the earlier showLoading
        // command is removed before the new one is appended.
        viewCommands.beforeApply(command)
        // Without a view the method returns here; the queued command reaches the view when one
        // attaches.
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    override fun showError(messageResId: Int) {
        // Errors and messages are separate command classes, so a queued showError and a queued
        // showMessage both survive and are replayed in the order they were last called.
        val command = ShowErrorCommand(messageResId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(messageResId)
        viewCommands.afterApply(command)
    }

    override fun showMessage(messageResId: Int) {
        val command = ShowMessageCommand(messageResId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessage(messageResId)
        viewCommands.afterApply(command)
    }

    override fun showHint(hintResId: Int) {
        val command = ShowHintCommand(hintResId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showHint(hintResId)
        viewCommands.afterApply(command)
    }

    override fun showTitle(titleResId: Int) {
        val command = ShowTitleCommand(titleResId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTitle(titleResId)
        viewCommands.afterApply(command)
    }

    override fun showBadge(badge: Int?) {
        // A null badge is queued like any other value and replayed as null.
        val command = ShowBadgeCommand(badge)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBadge(badge)
        viewCommands.afterApply(command)
    }

    override fun showContent(data: List<Content>?) {
        val command = ShowContentCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent(data)
        viewCommands.afterApply(command)
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the command's tag; the second picks the strategy class
     * that beforeApply and afterApply use.
     */
    inner class ShowLoadingCommand() : ViewCommand<ContentView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.showLoading()
    }

    inner class ShowErrorCommand(val messageResId: Int) : ViewCommand<ContentView>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.showError(messageResId)
    }

    inner class ShowMessageCommand(val messageResId: Int) : ViewCommand<ContentView>("showMessage", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.showMessage(messageResId)
    }

    inner class ShowHintCommand(val hintResId: Int) : ViewCommand<ContentView>("showHint", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.showHint(hintResId)
    }

    inner class ShowTitleCommand(val titleResId: Int) : ViewCommand<ContentView>("showTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.showTitle(titleResId)
    }

    inner class ShowBadgeCommand(val badge: Int?) : ViewCommand<ContentView>("showBadge", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.showBadge(badge)
    }

    inner class ShowContentCommand(val data: List<Content>?) : ViewCommand<ContentView>("showContent", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.showContent(data)
    }

    inner class HideContentCommand() : ViewCommand<ContentView>("hideContent", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ContentView) = mvpView.hideContent()
    }
}
