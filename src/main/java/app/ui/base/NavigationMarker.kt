/*
 * Empty interface that TabsFragment checks when handling back presses.
 */
package app.ui.base

interface NavigationMarker {
}
