package app.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.ext.ViewUtils
import app.logging.Logger
import q.a.a.i.c_2

open class ChangeListenerTabNavigation constructor(activity: FragmentActivity, containerId: Int, fragmentManager: FragmentManager,
                                                   onChangeTabListener: TabChangeListener) : BaseTabNavigation(activity,
    fragmentManager, containerId) {
    protected val tabChangeListener: TabChangeListener

    init {
        tabChangeListener = onChangeTabListener
    }

    /**
     * The keyboard is hidden before every command. SelectGroupCommand goes only to the listener,
     * never to the base navigator; all others go to super.
     */
    override fun e(command: c_2) {
        ViewUtils.hideKeyboard(a.findViewById(c))
        Logger.d("Apply command $command")
        if (command is SelectGroupCommand) tabChangeListener.onGroupSelected(command) else super.e(command)
    }
}
