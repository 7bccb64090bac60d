package app.core.events

import ru.valledex.lkkcomu.view.notification.NotificationFragment

object NotificationsScreen : ScreenBase2() {
    val screenName = "NotificationsViewController"

    /**
     * A new NotificationFragment on every call, with no arguments attached.
     */
    override fun c(): NotificationFragment {
        return NotificationFragment()
    }
}
