/*
 * Connects NoticeController to a notice-routine API call and to the SendNoticeRoutineService
 * background service. sendNoticeRoutine starts and binds the service, and after connection
 * forwards its flag stream into progressSubject. observeNoticeShown exposes that subject
 * read-only. The forwarding subscription lives in disposables, which stopNotice or a disconnect
 * clears.
 */
package app.repository

import android.content.Context
import app.client.core.domain.Logger
import app.core.base.domain.SessionProvider
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import notice.routine.NoticeController
import ru.valledex.lkkcomu.data.api.service.NoticeRoutineApiService
import ru.valledex.lkkcomu.data.services.SendNoticeRoutineService
import app.account.validation.checkResponse

class NoticeRoutineRepositoryImpl @Inject constructor(
  private val context            : Context,
  private val sessionProvider    : SessionProvider,
  private val service            : NoticeRoutineApiService
) : NoticeController {

  private val progressSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
  private val disposables = CompositeDisposable()

  /**
   * ignoreElement drops the response, so only completion or an error reaches the caller.
   */
  override fun startNotice(): Completable {
    return service.noticeRoutine(sessionProvider.session).checkResponse().ignoreElement()
  }

  /**
   * Runs only on subscription and binds again for each subscription. Flag errors are logged
   * without reaching progressSubject.
   */
  override fun sendNoticeRoutine(): Completable = Completable.fromAction {
    SendNoticeRoutineService.also { service ->
      service.startRoutine(context)
      service.bind(
        context        = context,
        onConnected = { binder ->
          binder.observeFlag()
            .subscribe(
              { progressSubject.onNext(it) },
              Logger::e
            )
            .addTo(disposables)
        },
        onDisconnected = {
          disposables.clear()
        }
      )
    }
  }

  override fun stopNotice() {
    disposables.clear()
  }

  /**
   * Late subscribers first receive the last flag; nothing is emitted before the first connection.
   */
  override fun observeNoticeShown(): Observable<Boolean> {
    return progressSubject.hide()
  }
}
