package app.client.core

import app.R

/**
 * Fonts by name: each member is the R.font value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.font.resource_name`).
 */
object FontIds {
    @JvmField val avatarFont = R.font.avatar_font
}
