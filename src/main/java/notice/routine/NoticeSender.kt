/*
 * Contract for running the notice routine reactively and clearing the notice at once.
 */
package notice.routine

import io.reactivex.Completable

interface NoticeSender {
    fun sendNoticeRoutine(): Completable

    fun clearNotice()
}
