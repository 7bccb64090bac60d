package notice.routine

import g.a.b_2

/**
 * Implemented by DefaultNoticeSender, which hands both calls on to a NoticeController.
 */
interface NoticeSender {
    fun sendNoticeRoutine(): b_2

    fun clearNotice()
}
