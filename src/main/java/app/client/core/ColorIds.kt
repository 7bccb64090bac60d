package app.client.core

import app.R

/**
 * Colours by name: each member is the R.color value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.color.resource_name`).
 */
object ColorIds {
    @JvmField val avatarBackground = R.color.avatar_background
    @JvmField val avatarText = R.color.avatar_text
}
