/*
 * Screen that opens ServicePromoFragment for one CrmServicePromo20 promo, together with a service
 * id string.
 */
package app.core.events

import app.catalog.promo.countdown.ServicePromoFragment
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20

class PromoDetailsScreen(
    private val idService: String?,
    private val crmPromoService20: CrmServicePromo20
) : ScreenBase2() {
    override val screenName: String = "PromoDetailsViewController"

    override fun createFragment(): ServicePromoFragment {
        // idService may be null and is forwarded as it is, next to the promo.
        return ServicePromoFragment.newInstance(idService, crmPromoService20)
    }
}
