/*
 * Screen that chooses between two FragmentFactory products: the default fragment when no
 * PromoEventUi was given, otherwise the promo fragment built from that event.
 */
package app.core.events

import androidx.fragment.app.Fragment
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

internal class PromoScreen(val promoEvent: PromoEventUi? = null) : ScreenBase() {
    override val screenName = "PayViewController"

    override fun createFragment(): Fragment? {
        if (promoEvent == null) {
            return routerLazy.value.createDefaultFragment()
        }
        return routerLazy.value.createPromoFragment(promoEvent)
    }
}
