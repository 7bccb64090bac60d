package app.mobile.core.view.notification

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification

/**
 * The notices screen. The presenter's names (showProgress, showEmail, showServiceId,
 * showNotificationsWithIndex) are handed on to the screen's own.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface NotificationView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMessageDialog(message: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(throwable: Throwable)

    fun showNotifications(notifications: List<Notification>)

    /** Shows [notifications] scrolled to the one at [bonusId]. */
    fun appendNotifications(notifications: List<Notification>, bonusId: Int)

    fun onServiceSelected(serviceId: String)

    fun showContent(show: Boolean)

    fun showProgress(show: Boolean) = showContent(!show)

    fun showEmail(message: String) = showMessageDialog(message)

    fun showServiceId(serviceId: String) = onServiceSelected(serviceId)

    fun showNotificationsWithIndex(notifications: List<Notification>, index: Int) =
        appendNotifications(notifications, index)
}
