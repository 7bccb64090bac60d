package app.base.core.push.finder

import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification

/** Finds, in a list of notices, the one a push was about. */
class PushNotificationFinder {

    /** The first notice of the service [idService], or null when the list has none. */
    fun findNotification(idService: Int, notifications: List<Notification>): Notification? =
        notifications.firstOrNull { it.idService == idService }
}
