/*
 * Base for screens that need injected services, fetched through KoinLocator as each subclass
 * instance is set up. ActivityProvider comes from a plain resolve call during construction, while
 * the factories are lazy handles read through value.
 */
package app.core.events

import app.ui.ActivityProvider
import app.navigation.FragmentFactory
import app.navigation.SecondaryFragmentFactory
import app.ui.base.KoinLocator

abstract class ScreenBase : ScreenBase2() {
    val routerLazy = KoinLocator.resolveLazy(FragmentFactory::class.java)
    val router = KoinLocator.resolve(ActivityProvider::class.java)
    val secondaryRouterLazy=
        KoinLocator.resolveLazy(SecondaryFragmentFactory::class.java)
}
