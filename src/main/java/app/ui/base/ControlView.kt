/*
 * Contract for a view that callers can show, enable or refresh.
 */
package app.ui.base

interface ControlView {

    fun setVisible(visible: Boolean)

    fun setEnabled(enabled: Boolean)

    fun refresh()
}
