/*
 * Screen that opens NotificationsFragment for an account item type fixed at construction, so every
 * fragment it builds receives that same type.
 */
package app.core.events

import notifications.ui.NotificationsFragment

class NotificationHistoryScreen(
    private val accountItemType: NotificationsFragment.Companion.AccountItemType
) : ScreenBase2() {
    override val screenName = "NotificationHistoryViewController"

    /**
     * The given accountItemType is passed unchanged into NotificationsFragment.newInstance.
     */
    override fun createFragment(): NotificationsFragment {
        return NotificationsFragment.newInstance(accountItemType)
    }
}
