/*
 * Singleton screen that creates a fresh AttributesFragment through its create factory whenever a
 * fragment is requested.
 */
package app.core.events

import q.b.b.v.j.o.attributes.AttributesFragment

internal object ProfilePersonalScreen : ScreenBase2() {
    override val screenName = "ProfileScreenPersonalController"

    override fun createFragment(): AttributesFragment {
        return AttributesFragment.create()
    }
}
