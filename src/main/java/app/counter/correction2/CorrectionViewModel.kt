/*
 * Reads the selected counter from the repository once, at construction, and exposes two flags that
 * the confirm screen observes, plus the correction date window. Each flag is only ever set to
 * true; otherwise it holds no value. Submit and cancel both exit through the router with result
 * code 101, carrying ConfirmData or a plain object.
 */
package app.counter.correction2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.core.events.CounterCorrectCheckNumberScreen
import app.counter.CounterCorrectionRepository
import app.ui.base.BaseViewModel

class CorrectionViewModel(
    private val router: AccountView,
    counterCorrectInteractor: CounterCorrectionRepository
) : BaseViewModel() {
    val canApply: LiveData<Boolean> = MutableLiveData<Boolean>()
    val prCorrReqAvailable: LiveData<Boolean> = MutableLiveData<Boolean>()

    /**
     * Assigned just before canApply becomes true; reading it while canApply has no value throws.
     */
    lateinit var correctionDates: Pair<Int, Int>

    init {
        if (counterCorrectInteractor.getSelectedCounter()?.prCorrReqAvail == 1) {
            (prCorrReqAvailable as MutableLiveData<Boolean>).value = true
        }
        counterCorrectInteractor.getSelectedCounter()?.counterCorrectAvailabilityProperty?.let {
            if (it.canApplyForCorrection()) {
                correctionDates = Pair(it.dateStart, it.dateEnd)
                (canApply as MutableLiveData<Boolean>).value = true
            }
        }
    }

    fun submitConfirm(data: CorrectionConfirmFragment.ConfirmData) {
        // Submit and cancel share code 101, so the receiver must tell them apart by the payload
        // type.
        router.exitWithResult(101, data)
    }

    fun cancelCorrection() {
        router.exitWithResult(101, Object())
    }

    fun navigateToInfo() {
        router.navigateTo(CounterCorrectCheckNumberScreen)
    }
}
