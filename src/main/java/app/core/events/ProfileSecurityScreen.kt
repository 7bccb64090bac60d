/*
 * Singleton screen that builds a new ProfileSecurityFragment from its no-argument constructor on
 * each call.
 */
package app.core.events

import q.b.b.v.j.o.security.ProfileSecurityFragment

object ProfileSecurityScreen : ScreenBase2() {
    override val screenName: String = "ProfileScreenSecurityController"

    override fun createFragment() = ProfileSecurityFragment()
}
