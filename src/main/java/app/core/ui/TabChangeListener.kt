/*
 * Receives group switches from ChangeListenerTabNavigation, which never passes null.
 */
package app.core.ui

interface TabChangeListener {
    fun onGroupSelected(command: SelectGroupCommand?)
}
