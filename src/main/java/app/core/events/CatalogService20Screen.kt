/*
 * Screen that opens FilterServicesFragment for a set of service filters and an optional category
 * id, forwarding two optional notification parameters as well.
 */
package app.core.events

import app.catalog.filter.FilterServicesFragment
import ru.valledex.lkkcomu.domain.entity.catalog.FilterServices

class CatalogService20Screen(
    private val filterServices: FilterServices,
    private val idCategory: Long?,
    private val notificationAddParamPriceId: String? = null,
    private val notificationAddParamPromoId: String? = null
) : ScreenBase2() {
    override val screenName = "CatalogService20ViewController"

    override fun createFragment(): FilterServicesFragment {
        // All four constructor values go through in declaration order, and the two notification
        // ids are null unless the caller sets them.
        return FilterServicesFragment.newInstance(
            filterServices,
            idCategory, notificationAddParamPriceId, notificationAddParamPromoId
        )
    }
}
