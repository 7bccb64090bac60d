/*
 * Every override builds one command and routes it through the private apply. showProgress,
 * showEmail, showServiceId and showNotificationsWithIndex are not overridden, so their interface
 * defaults call the overrides here and are queued as the commands of the methods they forward to.
 * The message and the error are delivered once. The list, the selected service and the content
 * flag keep their latest call for replay.
 */
package app.mobile.core.view.notification

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification

/** Moxy view state for NotificationView, written by hand: each call is kept by its strategy and replayed to views that attach later. */
class NotificationViewState : MvpViewState<NotificationView>(), NotificationView {

    override fun showMessageDialog(message: String) = apply(MessageCommand(message))

    override fun showError(throwable: Throwable) = apply(ErrorCommand(throwable))

    override fun showNotifications(notifications: List<Notification>) = apply(NotificationsCommand(notifications, null))

    /**
     * Reuses the list command with an index, so this call and showNotifications share one queue
     * entry.
     */
    override fun appendNotifications(notifications: List<Notification>, bonusId: Int) =
        apply(NotificationsCommand(notifications, bonusId))

    override fun onServiceSelected(serviceId: String) = apply(ServiceCommand(serviceId))

    override fun showContent(show: Boolean) = apply(ContentCommand(show))

    /**
     * Registers the command, applies it to every attached view and then calls afterApply. With no
     * view attached it stops after registering, and the command waits in the queue.
     */
    private fun apply(command: ViewCommand<NotificationView>) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    private class MessageCommand(val message: String) :
        ViewCommand<NotificationView>("showMessageDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NotificationView) = mvpView.showMessageDialog(message)
    }

    private class ErrorCommand(val throwable: Throwable) :
        ViewCommand<NotificationView>("showError", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: NotificationView) = mvpView.showError(throwable)
    }

    /** The list, shown from the top or, with [index], at that notice. */
    private class NotificationsCommand(val notifications: List<Notification>, val index: Int?) :
        ViewCommand<NotificationView>("showNotifications", AddToEndSingleStrategy::class.java) {
        /**
         * A null index shows the plain list. Index 3 calls appendNotifications(list, 3).
         */
        override fun apply(mvpView: NotificationView) =
            if (index == null) mvpView.showNotifications(notifications) else mvpView.appendNotifications(notifications, index)
    }

    private class ServiceCommand(val serviceId: String) :
        ViewCommand<NotificationView>("onServiceSelected", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NotificationView) = mvpView.onServiceSelected(serviceId)
    }

    private class ContentCommand(val show: Boolean) :
        ViewCommand<NotificationView>("showContent", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: NotificationView) = mvpView.showContent(show)
    }
}
