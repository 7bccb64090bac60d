package app.util

import android.widget.ImageView
import app.core.live.ImageDrawableSpec
import app.core.live.loadImage

/** Shows image bytes (e.g. a decoded banner) with the given placeholder and error drawables. */
fun ImageView.loadImage(
    bytes: ByteArray,
    placeholder: ImageDrawableSpec = ImageDrawableSpec.EmptyDrawable,
    error: ImageDrawableSpec = ImageDrawableSpec.EmptyDrawable,
    fitCenter: Boolean = false
) {
    loadImage(
        model = bytes,
        placeholderDrawable = placeholder,
        errorDrawable = error,
        centerCrop = !fitCenter,
        fitCenter = fitCenter
    )
}
