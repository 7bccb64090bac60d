/*
 * Sends a subscription event code for the current session to LSService and unwraps the reply with
 * BaseResponse.fetchResult.
 */
package app.repository

import app.core.base.domain.SessionProvider
import app.common.repository.LsSubscriptionRepository
import io.reactivex.Single
import javax.inject.Inject
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.profile.SetLsSubscrEmailResponse
import ru.valledex.lkkcomu.data.api.service.LSService

internal class LsSubscriptionRepositoryImpl @Inject constructor(
  val sessionProvider: SessionProvider,
  val lsService      : LSService
) : LsSubscriptionRepository {

  override fun setLsSubscriptionEvent(event: Int): Single<List<SetLsSubscrEmailResponse>> {
    return lsService.setLsSubscrbyEvent(session, event)
      .compose(BaseResponse.fetchResult())
  }

  /**
   * Read on each access, so every call uses the session SessionProvider holds when the request is
   * built.
   */
  internal val session: String get() = sessionProvider.session
}
