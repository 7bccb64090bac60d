/*
 * Unit event channel; calls that omit a tag use its fixed tag string.
 */
package app.notifications2

import app.events.BaseEventChannel

class LsNotificationEventsImpl: BaseEventChannel<Unit>(), LsNotificationEvents {

    override fun getTag(): String = "ls-notifications"
}
