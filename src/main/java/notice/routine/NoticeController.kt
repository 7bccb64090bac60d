package notice.routine

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * observeNoticeShown emits Boolean values rather than notice content.
 */
interface NoticeController {
    fun sendNoticeRoutine(): Completable

    /** Asks the server to run the notice routine of the signed-in user. */
    fun startNotice(): Completable

    fun stopNotice()

    fun observeNoticeShown(): Observable<Boolean>
}
