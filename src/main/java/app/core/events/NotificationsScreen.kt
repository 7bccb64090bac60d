/*
 * Singleton screen that builds a new NotificationFragment on every createFragment call.
 */
package app.core.events

import ru.valledex.lkkcomu.view.notification.NotificationFragment

object NotificationsScreen : ScreenBase2() {
    override val screenName = "NotificationsViewController"
    /**
     * Returns the object itself.
     */
    val instance get() = this

    override fun createFragment(): NotificationFragment {
        return NotificationFragment()
    }
}
