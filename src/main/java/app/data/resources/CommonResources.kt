package app.data.resources

import androidx.annotation.DrawableRes

/**
 * Look of the accounts screen's add button.
 */
interface CommonResources {
    @get:DrawableRes
    val addButtonBackground: Int

    @get:DrawableRes
    val addButtonIcon: Int
}
