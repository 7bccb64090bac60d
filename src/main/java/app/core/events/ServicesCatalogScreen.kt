/*
 * Singleton screen whose fragment, typed only as Fragment, comes from
 * OrderedServicesViewModel.newInstance; instance returns this same object.
 */
package app.core.events

import androidx.fragment.app.Fragment
import app.catalog.ordered.OrderedServicesViewModel

internal object ServicesCatalogScreen : ScreenBase2() {
    override val screenName = "ServicesCatalogViewController"
    val instance get() = this

    override fun createFragment(): Fragment {
        return OrderedServicesViewModel.newInstance()
    }
}
