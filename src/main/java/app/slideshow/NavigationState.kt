/*
 * Closed set of states posted for the slideshow's left and right arrows.
 */
package app.slideshow

sealed class NavigationState {
    object StartState : NavigationState()
    object MiddleState : NavigationState()
    object StopState : NavigationState()
}
