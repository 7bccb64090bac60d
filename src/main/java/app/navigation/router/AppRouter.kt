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
    override fun showLoading() {
        navigator = null
        navigatorName = null
    }

    /** Attaches the navigator of the container named [message] and applies what waits for it. */
    override fun showError(message: String, code: Navigator) {
        navigator = code
        navigatorName = message
        val waiting = pending + pendingByName.remove(message).orEmpty()
        pending.clear()
        if (waiting.isNotEmpty()) code.applyCommands(waiting.toTypedArray())
    }

    /** Closes the current screen. */
    override fun hideLoading() = execute(Back())

    /** Removes the result listener of [messageRes]. */
    override fun showMessage(messageRes: Int) {
        resultListeners.remove(messageRes)
    }

    /** Sets the listener that gets the results sent under [type]. */
    override fun showPaymentData(type: Int, data: ValueCallback) {
        resultListeners[type] = data
    }

    /** Closes the current screen and hands [state] to the listener of [field]. */
    override fun showFieldState(field: Int, state: Any) {
        execute(Back())
        resultListeners[field]?.onResult(state)
    }

    /** Opens [tag] on top of the current screen. */
    override fun showValidation(tag: SupportAppScreen) = execute(Forward(tag))

    /** Goes back to [tag] in the chain, or to the root screen when it is null or not there. */
    override fun hideValidation(tag: SupportAppScreen?) = execute(BackTo(tag))

    /** Opens [tag] for a result that comes back to the listener of [type]; [value] is not used. */
    override fun showValidationResult(tag: SupportAppScreen, type: Int, value: Any?) = execute(Forward(tag))

    /** Makes [tag] the only screen of the chain. */
    override fun markValid(tag: SupportAppScreen) = execute(BackTo(null), Replace(tag))

    /** Switches to the tab of [type] and opens [data] there. */
    override fun showAccountInfo(type: NavigationGroup, data: SupportAppScreen) {
        execute(SelectGroupCommand(type))
        if (navigatorName == type.name) execute(Forward(data))
        else pendingByName.getOrPut(type.name) { mutableListOf() }.add(Forward(data))
    }

    /** Goes back to the root screen of the chain. */
    override fun showSuccess() = execute(BackTo(null))

    /** Puts [tag] in place of the current screen. */
    override fun showRequired(tag: SupportAppScreen) = execute(Replace(tag))

    private fun execute(vararg commands: Command) {
        val current = navigator
        if (current != null) current.applyCommands(commands) else pending.addAll(commands)
    }
}
