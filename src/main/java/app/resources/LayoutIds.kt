package app.resources

import app.R

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutIds {
    @JvmField val accountAddition = R.layout.account_addition
    @JvmField val multiValsEdit = R.layout.multi_vals_edit
    @JvmField val multiValsRow = R.layout.multi_vals_row
    @JvmField val providerSelect = R.layout.provider_select
    @JvmField val timerView = R.layout.view_timer
}
