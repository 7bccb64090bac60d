/*
 * Drives the question step of adding an account on top of AddAccountPresenter. Changing serviceId
 * loads the questions into the questions batch, and submitAnswer saves the chosen question's id
 * with the answer into resultMessage. Every saving attempt, whether it succeeds or fails, posts
 * completionEvent. Subscription after saving happens only when isEmailSubscribed was true at
 * construction.
 */
package app.ui.lsquestion

import androidx.lifecycle.MutableLiveData
import ru.valledex.lkkcomu.utils.Event
import app.account.view.AccountView
import app.account.balance.AccountRepository
import app.account.add.AccountAddRepository
import app.subscription.LsQuestionInteractor
import app.subscription.ProfileSubscribeInteractor
import app.metrics.AppMetricTools
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.accounts.addition.ui.AddAccountPresenter
import app.ui.base.subscribeSingle
import kotlin.properties.Delegates
import ru.valledex.lkkcomu.domain.entity.ls.LsQuestionEntity

class LsQuestionViewModel(
  private val isEmailSubscribed: Boolean,
  accountAdditionInteractor: AccountAddRepository,
  lsSubscriptionInteractor: ProfileSubscribeInteractor,
  accountInteractor: AccountRepository,
  schedulers: SchedulerProvider,
  router: AccountView,
  private val lsQuestionInteractor: LsQuestionInteractor,
  appMetricTools: AppMetricTools
) : AddAccountPresenter(
  accountAdditionInteractor,
  lsSubscriptionInteractor,
  accountInteractor,
  router,
  schedulers,
  appMetricTools
) {

  val questions = StatesBatch<List<LsQuestionEntity>>()
  val resultMessage = StatesBatch<String>()
  val completionEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

  /**
   * Loads only on a real change: setting the same id again makes no request, and neither does
   * assigning the initial empty value.
   */
  var serviceId: String by Delegates.observable("") { _, oldValue, newValue ->
    if (oldValue != newValue) {
      addDisposable(
        subscribeSingle(lsQuestionInteractor.getLsQuestions(newValue), questions)
      )
    }
  }

  fun setEmailSubscribed(isSubscribed: Boolean) {
    // Writes the inherited subscriptionEnabled flag; this is separate from the constructor's
    // isEmailSubscribed, which gates subscribeToLs2.
    subscriptionEnabled = isSubscribed
  }

  fun onNavigateBack() {
    router.goBack()
  }

  fun submitAnswer(question: Any?, answer: CharSequence?) {
    if (serviceId.isEmpty()) return
    // The completion event is posted in doFinally, so the fragment refreshes its bottom view after
    // both success and failure.
    addDisposable(
      subscribeSingle(
        single = lsQuestionInteractor.saveLsQuestion(
          serviceId,
          (question as LsQuestionEntity).id,
          answer
        ).doFinally { completionEvent.postValue(Event(Unit)) },
        sub = resultMessage
      )
    )
  }

  public override fun subscribeToLs2() {
    if (isEmailSubscribed) {
      super.subscribeToLs2()
    }
  }
}
