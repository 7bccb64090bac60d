/*
 * Screen that opens PromoServicesFragment in PROMOCODE mode and passes it the Service20 list and
 * the given promocode string; ServicesCatalogPromo20Screen opens the same fragment in PROMO_BANNER
 * mode with no code.
 */
package app.core.events

import app.catalog.promo.order.PromoServicesFragment
import app.catalog.promo.order.PromoType
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

internal class ServicesCatalogPromocodeScreen(val service20List: List<Service20>,
                                              val promocode: String) : ScreenBase2() {
    override val screenName = "ServicesCatalogPromocode20ViewController"

    override fun createFragment(): PromoServicesFragment {
        return PromoServicesFragment.newInstance(service20List, PromoType.PROMOCODE, promocode)
    }
}
