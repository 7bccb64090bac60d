package app.client.core

import app.R

/**
 * Dimensions by name: each member is the R.dimen value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.dimen.resource_name`).
 */
object DimenIds {
    @JvmField val avatarFontSize = R.dimen.avatar_font_size
    @JvmField val avatarSize = R.dimen.avatar_size
}
