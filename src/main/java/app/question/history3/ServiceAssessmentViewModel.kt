/*
 * Backs a screen that shows an assessment link for one service and reacts to links the screen
 * intercepts. The constructor copies the link and service id from AssessmentComposed into
 * LiveData. An intercepted link clears loading, and its "result" query parameter decides the
 * outcome.
 */
package app.question.history3

import android.net.Uri

import androidx.lifecycle.MutableLiveData

import app.core.live.ConsumableValue
import app.account.view.AccountView
import app.ui.base.BaseViewModel
import app.core.events.QuestionScreen

import ru.valledex.lkkcomu.presentation.screen.question.history.RedirectComposed
import ru.valledex.lkkcomu.view.ask_question_history.AssessmentComposed

class ServiceAssessmentViewModel(
    assessmentComposed: AssessmentComposed,
    private val routerProxy: AccountView
) : BaseViewModel() {

    companion object {

    }

    val link = MutableLiveData<String>()
    val idService = MutableLiveData<Long>()
    val loading = MutableLiveData<Boolean>()
    val result = MutableLiveData<ConsumableValue<Unit>>()

    init {
        link.value = assessmentComposed.nmLink
        idService.value = assessmentComposed.idService
    }

    fun handleInterceptedLink(interceptedLink: String) {
        loading.postValue(false)
        val uri = Uri.parse(interceptedLink)
        // A missing parameter becomes an empty string, which is not "cancel", so it navigates to
        // the redirect screen with that empty value.
        val url = uri.getQueryParameter("result") ?: ""
        if (url == "cancel") {
            result.value = ConsumableValue(Unit)
            return
        }
        routerProxy.navigate(QuestionScreen(RedirectComposed(1, url)))
    }
}
