/*
 * Contract for one boolean value that callers set and read.
 */
package app.ui.base

interface BoolToggle {

    fun setValue(value: Boolean)

    fun getValue(): Boolean
}
