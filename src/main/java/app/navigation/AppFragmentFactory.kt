/*
 * Builds a concrete fragment for each screen that FragmentFactory asks for. Most requests go to a
 * fragment's create or newInstance factory, the account-info screen gets a new ProfileNavigator,
 * and two requests throw.
 */
package app.navigation

import androidx.fragment.app.Fragment
import app.counter.transmission.CounterTransmissionFragment
import app.deleteaccount.verification.ProfileSubscribesFragment
import app.payment.epr.LinkPaymentFragment
import app.payment.epr.PaymentFragment
import app.profile.navigation.ProfileNavigator
import app.profile.view.ProfileStatusFragment
import ru.valledex.lkkcomu.presentation.screen.payment.promo.model.PromoEventUi

/**
 * The app's fragments for the screens that ScreenBase builds through [FragmentFactory]. The code
 * has no chat screen, and nothing opens the profile's own subscription details: those members say so.
 */
class AppFragmentFactory : FragmentFactory {
    override fun createMoreFragment(): Fragment = ProfileStatusFragment.create()

    /**
     * NotImplementedError is an Error, so a catch of Exception will not stop it and callers must
     * not request this screen.
     */
    override fun chatFragment(): Fragment = throw NotImplementedError("The app has no chat screen")

    /**
     * data may be null and is passed to the payment page as it is.
     */
    override fun payWebViewFragment(data: String?): Fragment = LinkPaymentFragment.newInstance(data)

    override fun profileSubscriptionsFragment(): Fragment = app.profile.subscribe.ui.ProfileSubscriptionsFragment.create()

    override fun profileSubscriptionDetailsFragment(data: Any): Fragment =
        throw NotImplementedError("The app has no subscription details screen")

    /**
     * data is ignored, and only idService chooses which subscription details are opened.
     */
    override fun serviceSubscriptionDetailsFragment(data: String, idService: Int): Fragment =
        app.profile.subscribe.ui.ProfileSubscriptionsFragment.details(idService)

    override fun indicationPassFragment(): Fragment = CounterTransmissionFragment.create()

    override fun createAccountInfoFragment(): Fragment = ProfileNavigator()

    /**
     * The default screen and the promo screen are both PaymentFragment. The promo one gets its
     * event through newInstance.
     */
    override fun createDefaultFragment(): Fragment = PaymentFragment.create()

    override fun createPromoFragment(promoEvent: PromoEventUi): Fragment = PaymentFragment.newInstance(promoEvent)
}
