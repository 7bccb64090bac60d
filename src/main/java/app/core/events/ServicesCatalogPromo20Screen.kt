/*
 * Screen that opens PromoServicesFragment for a list of Service20 items in PROMO_BANNER mode with
 * no promocode; ServicesCatalogPromocodeScreen is the PROMOCODE variant.
 */
package app.core.events

import app.catalog.promo.order.PromoServicesFragment
import app.catalog.promo.order.PromoType
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

internal class ServicesCatalogPromo20Screen(val service20List: List<Service20>) : ScreenBase2() {
    override val screenName = "ServicesCatalogPromo20ViewController"

    override fun createFragment(): PromoServicesFragment {
        return PromoServicesFragment.newInstance(service20List, PromoType.PROMO_BANNER)
    }
}
