package app.main.core

import app.R

/**
 * Colours by name: each member is the R.color value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.color.resource_name`).
 */
object ColorResources {
    @JvmField val accentColor = R.color.question_accent
}
