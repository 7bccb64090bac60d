/*
 * Four PIN modes; their ordinals follow declaration order, from APPLY at 0 to UNLOCK at 3.
 */
package app.auth.fingerprint

enum class PinMode {

    APPLY,
    DISABLE,
    CHANGE,
    UNLOCK
}
