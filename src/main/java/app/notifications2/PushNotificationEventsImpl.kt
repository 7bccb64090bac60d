/*
 * Concrete push-parameter channel; sends and observers that omit a tag share its fixed default
 * tag.
 */
package app.notifications2

import app.events.BaseEventChannel
import ru.valledex.lkkcomu.domain.entity.PushNotificationParams

class PushNotificationEventsImpl: BaseEventChannel<PushNotificationParams>(),
    PushNotificationEvents {

    override fun getTag(): String = "push-notifications-params"
}
