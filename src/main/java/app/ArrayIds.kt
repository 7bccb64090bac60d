package app

/**
 * String arrays by name: each member is the R.array value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.array.resource_name`).
 */
object ArrayIds {
    @JvmField val monthNames = R.array.months_array
}
