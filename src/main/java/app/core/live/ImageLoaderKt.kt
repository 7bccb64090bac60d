/*
 * Loads images into an ImageView through Glide. loadImage picks the request manager from an
 * ImageSource and builds RequestOptions in buildOptions from placeholders, cropping, size and
 * cache flags. It then adds cross-fade, fit-center and a listener before starting the load.
 * loadInto is a shortcut for a circular crop with full disk caching.
 */
package app.core.live

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * Marks a width or height as unset; a size override is applied only when both differ from it.
 */
private const val DEFAULT_SIZE = -1

fun ImageView.loadInto(imageUrl: Any?,
                       source: ImageSource = ImageSource.ContextSource(context.applicationContext),
                       errorDrawable: ImageDrawableSpec = ImageDrawableSpec.EmptyDrawable,
                       placeholderDrawable: ImageDrawableSpec = ImageDrawableSpec.EmptyDrawable,
                       diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.ALL) {
    loadImage(
        source = source,
        model = imageUrl,
        errorDrawable = errorDrawable,
        placeholderDrawable = placeholderDrawable,
        diskCacheStrategy = diskCacheStrategy,
        transformations = *arrayOf(CircleCrop())
    )
}

@Suppress("LongParameterList", "SpreadOperator")
@SuppressLint("CheckResult")
fun ImageView.loadImage(
    source: ImageSource = ImageSource.ContextSource(context.applicationContext),
    model: Any?,
    width: Int = DEFAULT_SIZE,
    height: Int = DEFAULT_SIZE,
    errorDrawable: ImageDrawableSpec = ImageDrawableSpec.EmptyDrawable,
    placeholderDrawable: ImageDrawableSpec = ImageDrawableSpec.EmptyDrawable,
    centerCrop: Boolean = true,
    fitCenter: Boolean = false,
    crossFade: Boolean = false,
    skipMemoryCache: Boolean = false,
    diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    listener: RequestListener<Drawable>? = null,
    vararg transformations: Transformation<Bitmap>,
) {
    // A null model starts no Glide request and returns. A resource error image is set directly,
    // and an empty spec leaves the view as it is.
    if (model == null) {
        when (errorDrawable) {
            is Drawable -> setImageDrawable(errorDrawable)
            is ImageDrawableSpec.ResourceDrawable -> setImageResource(errorDrawable.resId)
            else -> Unit
        }
        return
    }

    // ViewSource, ActivitySource and FragmentSource hold lateinit fields, which must be assigned
    // before this call or reading them throws.
    val requestManager = when (source) {
        is ImageSource.ContextSource -> Glide.with(source.context)
        is ImageSource.ViewSource -> Glide.with(source.view)
        is ImageSource.ActivitySource -> Glide.with(source.activity)
        is ImageSource.FragmentSource -> Glide.with(source.fragment)
    }

    val builder = requestManager
        .asDrawable()
        .load(model)

    val options = buildOptions(
        width, height,
        errorDrawable, placeholderDrawable,
        centerCrop, skipMemoryCache, diskCacheStrategy,
        *transformations
    )

    // Without cross-fade, animation is switched off on the options instead.
    if (crossFade) builder.transition(DrawableTransitionOptions.withCrossFade()) else options.dontAnimate()
    // Applied after buildOptions, so it is set on top of whatever transformation was chosen there.
    if (fitCenter) options.fitCenter()
    listener?.let { builder.listener(it) }

    builder.apply(options).into(this)
}

@Suppress("LongParameterList")
private fun buildOptions(
    width: Int,
    height: Int,
    errorDrawable: ImageDrawableSpec,
    placeholderDrawable: ImageDrawableSpec,
    centerCrop: Boolean,
    skipMemoryCache: Boolean,
    diskCacheStrategy: DiskCacheStrategy,
    vararg transformations: Transformation<Bitmap>,
): RequestOptions {
    val options = RequestOptions()
    when (errorDrawable) {
        is Drawable -> options.error(errorDrawable)
        is ImageDrawableSpec.ResourceDrawable -> options.error(errorDrawable.resId)
        else -> Unit
    }
    when (placeholderDrawable) {
        is Drawable -> options.placeholder(placeholderDrawable)
        is ImageDrawableSpec.ResourceDrawable -> options.placeholder(placeholderDrawable.resId)
        else -> Unit
    }
    // Clears any transformation first, so with centerCrop false and no transformations the image
    // is loaded untransformed.
    options.dontTransform()
    // When both are requested, the given transformations run after CenterCrop. For example,
    // loadInto passes CircleCrop with the default centerCrop, giving
    // MultiTransformation(CenterCrop, CircleCrop).
    if (centerCrop && transformations.isEmpty()) {
        options.centerCrop()
    } else if (centerCrop && transformations.isNotEmpty()) {
        options.transform(MultiTransformation(CenterCrop(), *transformations))
    } else if (transformations.isNotEmpty()) {
        options.transform(MultiTransformation(*transformations))
    }
    // For example, 200 by -1 applies no override, since both sides must be set.
    if (width != DEFAULT_SIZE && height != DEFAULT_SIZE) {
        options.override(width, height)
    }
    if (skipMemoryCache) {
        options.skipMemoryCache(true)
    }

    options.diskCacheStrategy(diskCacheStrategy)

    return options
}
