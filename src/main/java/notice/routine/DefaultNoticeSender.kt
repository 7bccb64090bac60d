/*
 * Runs the controller's notice routine on the io scheduler and posts a Unit event to the pipeline
 * only when it completes, so an error sends no event; clearNotice calls stopNotice directly.
 */
package notice.routine

import app.notifications2.LsNotificationEvents
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class DefaultNoticeSender(
        private val repo: NoticeController,
        private val pipeline: LsNotificationEvents
) : NoticeSender {

    override fun sendNoticeRoutine(): Completable {
        return repo.sendNoticeRoutine().subscribeOn(Schedulers.io()).doOnComplete { pipeline.sendEvent(Unit) }
    }

    override fun clearNotice() {
        repo.stopNotice()
    }
}
