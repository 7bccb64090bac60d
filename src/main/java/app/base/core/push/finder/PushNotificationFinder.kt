package app.base.core.push.finder

import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification

/** Finds, in a list of notices, the one a push was about. */
class PushNotificationFinder {

    /** The notice [idNotice], or null when the list has none. */
    fun findNotification(idNotice: Int, notifications: List<Notification>): Notification? =
        notifications.firstOrNull { it.idNotice == idNotice }
}
