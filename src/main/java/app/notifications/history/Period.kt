/*
 * Notification lookback choices in months; EMPTY keeps the default 0.
 */
package app.notifications.history

enum class Period(val monthCount: Int = 0) {
    ONE_MONTH(1), TWO_MONTH(2), THREE_MONTH(3), EMPTY
}
