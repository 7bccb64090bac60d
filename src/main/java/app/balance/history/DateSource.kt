/*
 * Declares a single method that returns a date as a string.
 */
package app.balance.history

interface DateSource {
	fun date(): String
}
