/*
 * Singleton screen that creates a new PhoneFragment on each call; instance returns this same
 * object.
 */
package app.core.events

import q.b.b.a0.phone.PhoneFragment

object PhoneConfirmationScreen : ScreenBase2() {
    override val screenName = "PhoneConfirmationViewController"
    val instance get() = this

    override fun createFragment(): PhoneFragment {
        return PhoneFragment.newInstance()
    }
}
