package app.dordatix.screen

import app.contracts.dordatix.detail.ScreenRoute
import app.core.events.ScreenBase2

/**
 * Stateless singleton screen; all of its behaviour is createFragment and the screenName.
 */
object DordaTixContractsScreen : ScreenBase2() {
    override fun createFragment(): ScreenRoute {
        // A new route is built on every call; nothing is cached.
        return ScreenRoute.create()
    }

    override val screenName: String = "DordaTixContractsViewController"
}
