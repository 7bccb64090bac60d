// Stand-in for Cicerone 5 (ru.terrakok.cicerone.android.support), not served by any registry: called members only.
package ru.terrakok.cicerone.android.support

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Shows fragment screens in [containerId] (one back stack entry per screen, named by its screenName)
 * and starts activity screens; Back on the root screen finishes the activity.
 */
open class SupportAppNavigator(
    protected val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    protected val containerId: Int
) : Navigator {

    override fun applyCommands(commands: Array<out Command>) {
        fragmentManager.executePendingTransactions()
        for (command in commands) applyCommand(command)
    }

    protected open fun applyCommand(command: Command) {
        when (command) {
            is Forward -> forward(command.screen)
            is Replace -> replace(command.screen)
            is BackTo -> backTo(command.screen)
            is Back -> back()
        }
    }

    /**
     * Names are read straight from the fragment manager, whose commits run later, so a BackTo in
     * the same batch misses screens a Forward just added; Cicerone keeps its own stack copy
     * instead.
     */
    private fun stackNames(): List<String?> =
        (0 until fragmentManager.backStackEntryCount).map { fragmentManager.getBackStackEntryAt(it).name }

    private fun forward(screen: SupportAppScreen) {
        val intent = screen.createIntent(activity)
        // The intent is started as is. Cicerone first checks that an activity resolves it and
        // otherwise calls a hook for a missing activity.
        if (intent != null) {
            activity.startActivity(intent)
            return
        }
        fragmentManager.beginTransaction()
            .replace(containerId, fragmentOf(screen))
            .addToBackStack(screen.screenName)
            .commit()
    }

    private fun replace(screen: SupportAppScreen) {
        val intent = screen.createIntent(activity)
        if (intent != null) {
            activity.startActivity(intent)
            activity.finish()
            return
        }
        val transaction = fragmentManager.beginTransaction().replace(containerId, fragmentOf(screen))
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            transaction.addToBackStack(screen.screenName)
        }
        transaction.commit()
    }

    private fun backTo(screen: SupportAppScreen?) {
        val names = stackNames()
        val index = if (screen == null) -1 else names.lastIndexOf(screen.screenName)
        if (index < 0) {
            if (names.isNotEmpty()) {
                fragmentManager.popBackStack(names.first(), FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } else {
            fragmentManager.popBackStack(names[index], 0)
        }
    }

    private fun back() {
        if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStack() else activity.finish()
    }

    private fun fragmentOf(screen: SupportAppScreen) =
        screen.createFragment() ?: throw IllegalArgumentException("Screen ${screen.screenName} has neither a fragment nor an intent")
}
