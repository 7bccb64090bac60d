/*
 * Feeds the information screen with the counter selected in the repository and turns its three
 * actions into router calls.
 */
package app.counter.correction3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.counter.CounterCorrectionRepository
import app.ui.base.BaseViewModel
import app.core.ui.NavigationGroup
import app.core.events.AccountsScreen
import app.core.events.CounterCorrectScreen
import app.core.events.QuestionScreen
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

class CounterCorrectionViewModel(
    private val router: AccountView,
    counterCorrectInteractor: CounterCorrectionRepository
): BaseViewModel() {
    val counter: LiveData<MesCounter> = MutableLiveData()

    init {
        // Read once at construction. If no counter is selected, the LiveData stays empty and the
        // fragment's observer fills in nothing.
        counterCorrectInteractor.getSelectedCounter()?.let { (counter as MutableLiveData<MesCounter>).value = it }
    }

    fun navigateBack() = router.goBack()

    fun onAskQuestion() {
        // The router first goes back to the accounts screen, then opens the question screen in the
        // ASK_QUESTION group; this order of calls is kept.
        router.backTo(AccountsScreen())
        router.navigateTo(NavigationGroup.ASK_QUESTION, QuestionScreen())
    }

    fun onContactClick() {
        router.navigateTo(CounterCorrectScreen)
    }
}
