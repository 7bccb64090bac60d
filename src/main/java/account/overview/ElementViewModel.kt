/*
 * Requests one element from ElementRepo as soon as the view model is constructed. The work runs on
 * the IO scheduler and the result is delivered on the UI scheduler into elementLiveData, which the
 * details screen observes. goBack only forwards to the router.
 */
package account.overview

import app.account.view.AccountView
import app.domain.section.ElementRepo
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class ElementViewModel(private val router: AccountView, private val sectionElementInteractor: ElementRepo, private val schedulers: SchedulerProvider) : BaseViewModel() {

    val elementLiveData = StatesBatch<Element?>()

    init {
        loadElement()
    }

    private fun loadElement() {
        val disposable = sectionElementInteractor.getElement(100, 811)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui())
                .subscribeSingle(elementLiveData)

        disposable.addDisposable()
    }

    fun goBack() {
        router.goBack()
    }

    companion object

}
