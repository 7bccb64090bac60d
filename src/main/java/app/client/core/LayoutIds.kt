package app.client.core

import app.R

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutIds {
    @JvmField val profileSettings = R.layout.profile_settings
}
