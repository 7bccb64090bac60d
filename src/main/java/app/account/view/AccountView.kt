package app.account.view

import app.core.ui.NavigationGroup
import app.core.ui.ValueCallback
import ru.terrakok.cicerone.Navigator as d_2
import ru.terrakok.cicerone.android.support.SupportAppScreen as c_2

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

    fun setNavigator(name: String, navigator: d_2)

    fun setResultListener(resultCode: Int, listener: ValueCallback)

    fun exitWithResult(resultCode: Int, result: Any)

    fun navigateTo(screen: c_2)

    fun backTo(screen: c_2?)

    fun navigateToForResult(screen: c_2, resultCode: Int, value: Any?)

    fun newRootScreen(screen: c_2)

    fun navigateTo(group: NavigationGroup, screen: c_2)

    fun backToRoot()

    fun replaceScreen(screen: c_2)

    fun navigate(screen: c_2) = navigateTo(screen)
}
