package app.navigation.router

import app.account.view.AccountView
import app.core.ui.NavigationGroup
import app.core.ui.SelectGroupCommand
import app.core.ui.ValueCallback
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * The app's router. The shown container (a tab named after its NavigationGroup, or the
 * authorization activity) attaches its navigator by name; commands given while none is attached
 * wait and are applied, in order, when the next one attaches. Commands for another tab wait for
 * that tab's navigator.
 */
class AppRouter : AccountView {
    private var navigator: Navigator? = null
    private var navigatorName: String? = null
    private val pending = mutableListOf<Command>()
    private val pendingByName = mutableMapOf<String, MutableList<Command>>()
    private val resultListeners = mutableMapOf<Int, ValueCallback>()

    /** Detaches the navigator; commands wait until the next one attaches. */
    override fun removeNavigator() {
        navigator = null
        navigatorName = null
    }

    /** Attaches the navigator of the container named [name] and applies what waits for it. */
    override fun setNavigator(name: String, navigator: Navigator) {
        this.navigator = navigator
        navigatorName = name
        val waiting = pending + pendingByName.remove(name).orEmpty()
        pending.clear()
        if (waiting.isNotEmpty()) navigator.applyCommands(waiting.toTypedArray())
    }

    /** Closes the current screen. */
    override fun goBack() = execute(Back())

    /** Removes the result listener of [resultCode]. */
    override fun removeResultListener(resultCode: Int) {
        resultListeners.remove(resultCode)
    }

    /** Sets the listener that gets the results sent under [resultCode]. */
    override fun setResultListener(resultCode: Int, listener: ValueCallback) {
        resultListeners[resultCode] = listener
    }

    /** Closes the current screen and hands [result] to the listener of [resultCode]. */
    override fun exitWithResult(resultCode: Int, result: Any) {
        execute(Back())
        resultListeners[resultCode]?.onResult(result)
    }

    /** Opens [screen] on top of the current screen. */
    override fun navigateTo(screen: SupportAppScreen) = execute(Forward(screen))

    /** Goes back to [screen] in the chain, or to the root screen when it is null or not there. */
    override fun backTo(screen: SupportAppScreen?) = execute(BackTo(screen))

    /** Opens [screen] for a result that comes back to the listener of [resultCode]; [value] is not used. */
    override fun navigateToForResult(screen: SupportAppScreen, resultCode: Int, value: Any?) = execute(Forward(screen))

    /** Makes [screen] the only screen of the chain. */
    override fun newRootScreen(screen: SupportAppScreen) = execute(BackTo(null), Replace(screen))

    /** Switches to the tab of [group] and opens [screen] there. */
    override fun navigateTo(group: NavigationGroup, screen: SupportAppScreen) {
        execute(SelectGroupCommand(group))
        if (navigatorName == group.name) execute(Forward(screen))
        else pendingByName.getOrPut(group.name) { mutableListOf() }.add(Forward(screen))
    }

    /** Goes back to the root screen of the chain. */
    override fun backToRoot() = execute(BackTo(null))

    /** Puts [screen] in place of the current screen. */
    override fun replaceScreen(screen: SupportAppScreen) = execute(Replace(screen))

    private fun execute(vararg commands: Command) {
        val current = navigator
        if (current != null) current.applyCommands(commands) else pending.addAll(commands)
    }
}
