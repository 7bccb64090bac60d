package notice.routine

import g.a.b_2
import g.a.l_2

/**
 * observeNoticeShown emits Boolean values rather than notice content.
 */
interface NoticeController {
    fun sendNoticeRoutine(): b_2

    fun stopNotice()

    fun observeNoticeShown(): l_2<Boolean>
}
