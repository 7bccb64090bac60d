package app.main.core

import app.R

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutIds {
    @JvmField val itemQuestion = R.layout.view_item_question
    @JvmField val fragmentBalanceDetails = R.layout.fragment_balance_details
}
