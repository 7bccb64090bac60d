/*
 * Event channel whose payloads are PushNotificationParams values.
 */
package app.notifications2

import app.events.EventChannel
import ru.valledex.lkkcomu.domain.entity.PushNotificationParams

interface PushNotificationEvents: EventChannel<PushNotificationParams>
