package notice.routine

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2

/**
 * observeNoticeShown emits Boolean values rather than notice content.
 */
interface NoticeController {
    fun sendNoticeRoutine(): b_2

    /** Asks the server to run the notice routine of the signed-in user. */
    fun startNotice(): b_2

    fun stopNotice()

    fun observeNoticeShown(): l_2<Boolean>
}
