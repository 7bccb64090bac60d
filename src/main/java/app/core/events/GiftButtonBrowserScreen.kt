/*
 * Passes the gift link straight to ExternalLinkScreen and changes only the screen name.
 */
package app.core.events

class GiftButtonBrowserScreen(giftLink: String) : ExternalLinkScreen(giftLink) {
    override val screenName = "GiftButtonBrowserScreen"
}
