/*
 * Loads paid service categories through the catalog gateway and keeps them in LiveData, so a
 * category can be matched to the selected index when opening its details. It reuses the shared
 * catalog filter logic, turns the selection lock on and leaves the selection-cleared hook empty.
 * Gateway calls run on the IO scheduler and results are posted on the main scheduler.
 */
package app.catalog.filter

import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.auth.rate.RatePrompt
import app.core.events.CatalogService20Screen
import app.account.cache.CacheInteractor
import app.ext.logError
import app.promocode.CatalogGateway
import app.promocode.NumberRelay
import app.ui.base.SchedulerProvider
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceCategory

class PaidServiceCategoryViewModel(
    cacheInteractor: CacheInteractor,
    rankingRepo: RatePrompt,
    catalogInteractor: CatalogGateway,
    catalogAccountChanger: NumberRelay,
    schedulers: SchedulerProvider,
    router: AccountView
) : CatalogFilterViewModel(cacheInteractor, rankingRepo, catalogInteractor, catalogAccountChanger, schedulers, router) {

    /**
     * A true value makes the fragment show the provider row only when there are zero or one
     * provider names.
     */
    override val isSelectionLocked: Boolean = true

    val categories = MutableLiveData<List<PaidServiceCategory>>()

    override fun onSelectionCleared() {
    }

    override fun selectPaidServices(position: Long?, query: String?) {
        // The position argument is not used. The query alone drives the request, and the
        // subscription is disposed with the view model through untilDestroy.
        catalogInteractor.getPaidServiceCategories(query)
            .subscribeOn(schedulers.ioScheduler)
            .observeOn(schedulers.mainScheduler)
            .subscribe(
                { categories.value = it },
                { it.logError() }
            ).untilDestroy()
    }

    fun openCategoryDetails() {
        val selectedIndex = selectedAccountIndex
        val selectedCategory = categories.value?.get(selectedIndex)
        // The category id is null when no categories have loaded yet, and the current
        // filterServices value is passed along with it.
        router.navigate(CatalogService20Screen(filterServices, selectedCategory?.idCategory))
    }
}
