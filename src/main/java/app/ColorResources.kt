package app

/**
 * Colours by name: each member is the R.color value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.color.resource_name`).
 */
object ColorResources {
    @JvmField val red = R.color.balance_red
    @JvmField val green = R.color.balance_green
}
