package app

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutResources {
    @JvmField val itemAccountTab = R.layout.item_account_tab
}
