/*
 * Declares the navigation operations an account screen needs, built on Cicerone screens: moving
 * forward, back, to a root or into a navigation group, replacing screens, and passing results by
 * result codes and listeners.
 */
package app.account.view

import app.core.ui.NavigationGroup
import app.core.ui.ValueCallback
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.android.support.SupportAppScreen

interface AccountView {

    /**
     * Default forwards to backTo(null); implementers overriding this must make that call
     * themselves if still wanted.
     */
    fun removeNavigator() {
        backTo(null)
    }

    fun goBack()

    fun removeResultListener(resultCode: Int)

    fun setNavigator(name: String, navigator: Navigator)

    fun setResultListener(resultCode: Int, listener: ValueCallback)

    fun exitWithResult(resultCode: Int, result: Any)

    fun navigateTo(screen: SupportAppScreen)

    fun backTo(screen: SupportAppScreen?)

    fun navigateToForResult(screen: SupportAppScreen, resultCode: Int, value: Any?)

    fun newRootScreen(screen: SupportAppScreen)

    fun navigateTo(group: NavigationGroup, screen: SupportAppScreen)

    fun backToRoot()

    fun replaceScreen(screen: SupportAppScreen)

    /**
     * Same as navigateTo(screen) and takes no NavigationGroup, so an implementer's override of
     * that one-argument navigateTo also changes what this does.
     */
    fun navigate(screen: SupportAppScreen) = navigateTo(screen)
}
