package app.navigation

import androidx.fragment.app.Fragment
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

/**
 * Builds the fragments of the screens whose fragment class is chosen by the app flavour
 * (ScreenBase resolves it from Koin).
 */
interface FragmentFactory {
    fun createMoreFragment(): Fragment

    fun chatFragment(): Fragment

    fun payWebViewFragment(data: String?): Fragment

    fun profileSubscriptionsFragment(): Fragment

    fun profileSubscriptionDetailsFragment(data: Any): Fragment

    fun serviceSubscriptionDetailsFragment(data: String, idService: Int): Fragment

    fun indicationPassFragment(): Fragment

    fun createAccountInfoFragment(): Fragment

    fun createDefaultFragment(): Fragment

    fun createPromoFragment(promoEvent: PromoEventUi): Fragment
}
