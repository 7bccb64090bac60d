/*
 * Supplies the accounts add button's background and icon drawables for CommonResources.
 */
package app.data.resources

import app.R

/** The app's add-button drawables. */
class AccountsButtonResources : CommonResources {
    override val addButtonBackground: Int = R.drawable.accounts_add_button_background
    override val addButtonIcon: Int = R.drawable.accounts_add_button_icon
}
