/*
 * Immutable gift button state: display title, optional link and visibility flag.
 */
package ui.giftbutton

data class GiftButton(val title: String, val link: String?, val isVisible: Boolean)
