/*
 * Declares three change callbacks, each taking an id, two of them also a code.
 */
package app.events2

interface ChangeListener {

    fun onFlagChanged(code: Int, id: Int, flag: Boolean)

    fun onNamedValue(id: Int, name: String)

    fun onObjectChanged(code: Int, id: Int, value: Any?)

    companion object {

        const val VALUE_TWO = 2
        const val VALUE_THREE = 3
        const val VALUE_FOUR = 4
    }
}
