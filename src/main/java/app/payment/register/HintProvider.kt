/*
 * Supplies a hint count and an enabled flag that defaults to false.
 */
package app.payment.register

interface HintProvider {

    fun getHintCount(): Int

    fun isEnabled(): Boolean = false
}
