package ru.valledex.lkkcomu.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.core.live.ImageDrawableSpec
import app.core.live.loadImage

/** Loads the image at [url] into this view. */
fun ImageView.loadImage(url: String, centerCrop: Boolean = true) {
    loadImage(model = url, centerCrop = centerCrop)
}

/** Loads the image at [url], showing [placeholder] while it loads and if it fails. */
fun ImageView.loadImageWithPlaceholder(url: String, @DrawableRes placeholder: Int) {
    loadImage(
        model = url,
        placeholderDrawable = ImageDrawableSpec.ResourceDrawable(placeholder),
        errorDrawable = ImageDrawableSpec.ResourceDrawable(placeholder)
    )
}
