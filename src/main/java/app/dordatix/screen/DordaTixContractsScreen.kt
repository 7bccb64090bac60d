package app.dordatix.screen

import app.contracts.dordatix.detail.ScreenRoute
import app.core.events.ScreenBase2

/**
 * Stateless singleton screen; all of its behaviour is getRoute and the screenName constant.
 */
object DordaTixContractsScreen : ScreenBase2() {
    override fun getRoute(): ScreenRoute {
        // A new route is built on every call; nothing is cached.
        return ScreenRoute.create()
    }

    const val screenName: String = "DordaTixContractsViewController"
}
