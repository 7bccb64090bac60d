package app.resources

import app.R

/**
 * Styles (text appearances) by name: each member is the R.style value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.style.resource_name`).
 */
object AppColors {
    @JvmField val errorTextAppearance = R.style.AttributeErrorText
}
