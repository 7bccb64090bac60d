/*
 * Loads the reasons list for a subscription code into the reasons batch and keeps the reason text
 * the fragment last selected.
 */
package app.profile.subscribe.ui

import app.subscribe.SubscribeApi
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.data.api.model.response.subscribe.Reasonu421hangingSubscriptionData

class SubscribeReasonViewModel(
  private val schedulers: SchedulerProvider,
  private val subscribeServiceInteractor: SubscribeApi
) : BaseViewModel() {

  val reasons = StatesBatch<List<Reasonu421hangingSubscriptionData>>()
  var selectedReason: String = ""

  /**
   * The request runs on the io scheduler and results reach reasons on the ui scheduler;
   * addDisposable ties the subscription to the view model.
   */
  fun loadReasons(emailKdSubscr: Int) {
    addDisposable(
      subscribeServiceInteractor.getHangingSubscriptions(emailKdSubscr, true)
          .observeOn(schedulers.ui())
          .subscribeOn(schedulers.io())
          .subscribeSingle(reasons)
    )
  }

}
