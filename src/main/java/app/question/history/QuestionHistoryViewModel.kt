/*
 * Holds the question history screen's state, and all of it is set up in init when the view model
 * is created. The mode flag comes from the cached system settings. An optional redirect lookup can
 * produce a one-time message, and optional push parameters produce an account event with a count.
 * The fragment observes these LiveData values, and because LiveData keeps the last value, events
 * set in init still reach observers that attach later. openCrm hands navigation to the router.
 */
package app.question.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.account.view.cache.CacheInteractor
import app.question.crm.QuestionApi
import app.di.AllowedChars
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.core.events.QuestionHistoryDetailsScreen
import app.core.live.ConsumableValue
import app.ext.logError
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.presentation.screen.question.history.RedirectComposed
import ru.valledex.lkkcomu.view.ask_question_common.PushRedirectParams

class QuestionHistoryViewModel(
    val redirectComposed: RedirectComposed?,
    private val pushParams: PushRedirectParams?,
    private val cacheInteractor: CacheInteractor,
    private val questionsInteractor: QuestionApi,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    /**
     * Public and mutable, so the fragment can read its current value in handleBackPress.
     */
    val crm20Enabled = MutableLiveData<Boolean>()

    private val _redirectMessage = MutableLiveData<ConsumableValue<String>>()
    val redirectMessage: LiveData<ConsumableValue<String>> = _redirectMessage

    private val _crmResult = MutableLiveData<ConsumableValue<Pair<CrmLS, Int>>>()
    val crmResult: LiveData<ConsumableValue<Pair<CrmLS, Int>>> = _crmResult

    init {
        // When no settings are cached, the mode defaults to true, which selects the tabbed layout.
        cacheInteractor.getSystemSettings()?.let {
            crm20Enabled.value = it.isCRM20Integration
        } ?: run {
            crm20Enabled.value = true
        }
        // Runs only for a redirect. Redirects load on the io scheduler and are handled on the main
        // scheduler, and errors are only logged.
        redirectComposed?.let { rc ->
            val d = questionsInteractor.getRedirects(rc.getQuestionId())
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.mainScheduler())
                .subscribe(
                    { list ->
                        val redirect = list.firstOrNull()
                        // Only the first redirect is checked; an empty list shows nothing.
                        if (redirect != null) {
                            // A null kdResult counts as 0. A message is posted only when the code
                            // is in AllowedChars.resultCodes() and nmResult is non-null.
                            val code = redirect.kdResult ?: 0
                            if (!AllowedChars.resultCodes().contains(code)) return@subscribe
                            redirect.nmResult?.let {
                                _redirectMessage.postValue(ConsumableValue(it))
                            }
                        }
                    },
                    { error -> logError(error) }
                )
            // The subscription is registered with the base class through addDisposable.
            addDisposable(d)
        }
        postCrmResult()
    }

    fun openCrm(crmLs: CrmLS, isMorethanOne: Boolean) {
        router.navigateTo(QuestionHistoryDetailsScreen(crmLs, isMorethanOne))
    }

    fun postCrmResult() {
        pushParams?.let {
            // A null account number becomes an empty string, and the provider and service ids are
            // widened to Long.
            val account = CrmLS(
                it.account.getAccountNumber() ?: "", null,
                it.account.getKdProvider().toLong(),
                it.account.getIdService().toLong(),
                0
            )
            // Set synchronously. The fragment treats a count above 1 as more than one account.
            _crmResult.value = ConsumableValue(account to it.crmLsCount)
        }
    }
}
