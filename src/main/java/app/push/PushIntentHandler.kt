/*
 * Copies numeric push extras from an Intent into the stored push parameters, saves them, then asks
 * the notifications repository to clear the notice. Extras are strings parsed to Int, and an
 * absent extra leaves its stored field unchanged.
 */
package app.push

import android.content.Intent
import app.auth.AccountRepository
import app.client.core.domain.Logger
import app.notifications.NotificationsRepository
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.domain.entity.PushNotificationParams

class PushIntentHandler(private val repo: AccountRepository, private val notificationRepo: NotificationsRepository) : IntentHandler {

    override fun handle(intent: Intent) {

        val params: PushNotificationParams = repo.getPushNotificationParams()

        // One try covers all four parses, so a bad value such as "abc" for id_service is logged
        // and kd_notice_display_type and kd_provider are skipped, while an id_notice already
        // parsed stays set.
        try {
            if (null != intent.getStringExtra("id_notice"))
                params.idNotice = (intent.getStringExtra("id_notice") ?: "0").toInt()

            if (null != intent.getStringExtra("id_service"))
                params.idService = (intent.getStringExtra("id_service") ?: "0").toInt()

            if (null != intent.getStringExtra("kd_notice_display_type"))
                params.kdNoticeDisplayType = (intent.getStringExtra("kd_notice_display_type") ?: "0").toInt()

            if (null != intent.getStringExtra("kd_provider"))
                params.kdProvider = (intent.getStringExtra("kd_provider") ?: "0").toInt()
        }catch (e:NumberFormatException){
            Logger.log(e)
        }

        repo.savePushParams(params)

        // Re-reads the saved params. The clear request runs on the io scheduler, and only its errors
        // are observed, to be logged.
        if (repo.getPushNotificationParams().idNotice != null)
            notificationRepo.clearNotification(params.idNotice.toString())
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, { Logger.log(it) })
    }
}
