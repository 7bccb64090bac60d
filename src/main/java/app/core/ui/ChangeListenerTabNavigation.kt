/*
 * Navigator that intercepts SelectGroupCommand and hands it to the TabChangeListener instead of
 * running a fragment transaction. Every other command goes to the base navigator. The keyboard is
 * hidden and the command logged first, for all commands.
 */
package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.ext.ViewUtils
import app.client.core.domain.Logger
import ru.terrakok.cicerone.commands.Command

/**
 * Takes containerId before fragmentManager, which is the reverse of BaseTabNavigation, and swaps
 * them back when calling it.
 */
open class ChangeListenerTabNavigation constructor(activity: FragmentActivity, containerId: Int, fragmentManager: FragmentManager,
                                                   onChangeTabListener: TabChangeListener) : BaseTabNavigation(activity,
    fragmentManager, containerId) {
    protected val tabChangeListener: TabChangeListener

    init {
        tabChangeListener = onChangeTabListener
    }

    override fun applyCommand(command: Command) {
        ViewUtils.hideKeyboard(activity.findViewById(containerId))
        Logger.d("Apply command $command")
        if (command is SelectGroupCommand) tabChangeListener.onGroupSelected(command) else super.applyCommand(command)
    }
}
