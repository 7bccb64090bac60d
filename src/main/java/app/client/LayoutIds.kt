package app.client

import app.R

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutIds {
    @JvmField val fragment_password_recovery = R.layout.fragment_password_recovery
    @JvmField val fragment_password_one_time = R.layout.fragment_password_one_time
}
