package app.core.events

import notifications.ui.NotificationsFragment

class NotificationHistoryScreen(
    private val accountItemType: NotificationsFragment.AccountItemType
) : ScreenBase2() {
    val screenName = "NotificationHistoryViewController"

    /**
     * The given accountItemType is passed unchanged into NotificationsFragment.create.
     */
    override fun c(): NotificationsFragment {
        return NotificationsFragment.create(accountItemType)
    }
}
