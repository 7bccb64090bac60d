/*
 * Describes an image as either a drawable resource id or no image.
 */
package app.core.live

import androidx.annotation.DrawableRes

sealed class ImageDrawableSpec {
    class ResourceDrawable(@DrawableRes val resId: Int) : ImageDrawableSpec()
    object EmptyDrawable : ImageDrawableSpec()
}
