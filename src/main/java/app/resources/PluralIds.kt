package app.resources

import app.R

/**
 * Plurals by name: each member is the R.plurals value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.plurals.resource_name`).
 */
object PluralIds {
    @JvmField val daysMessage = R.plurals.days_message
}
