package app.client.mobile

import app.R

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutIds {
    @JvmField val fragmentPassword = R.layout.fragment_password
}
