package notice.routine

import io.reactivex.Completable as b_2

/**
 * Implemented by DefaultNoticeSender, which hands both calls on to a NoticeController.
 */
interface NoticeSender {
    fun sendNoticeRoutine(): b_2

    fun clearNotice()
}
