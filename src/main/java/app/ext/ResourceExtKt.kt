package app.ext

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Returns the color [id] with the correct theme. */
fun Context.getContextColor(@ColorRes id: Int): Int {
  return ContextCompat.getColor(this, id)
}

/** Returns the color [id] with the correct theme. */
fun Fragment.getFragmentColor(@ColorRes id: Int): Int {
  // context!! throws when the fragment is not attached.
  return ContextCompat.getColor(context!!, id)
}

/** Returns this dimension resource. */
fun Context.getDimenPx(@DimenRes id: Int): Int {
  // Rounds to whole pixels, with any nonzero size giving at least one pixel.
  return resources.getDimensionPixelSize(id)
}

/** Returns this dimension resource. */
fun Fragment.getFragmentDimenPx(@DimenRes id: Int): Int {
  // Fragment.resources throws when the fragment is not attached.
  return resources.getDimensionPixelSize(id)
}

fun Context.getContextDrawable(@DrawableRes id: Int): Drawable? {
  return ContextCompat.getDrawable(this, id)
}

fun Fragment.getFragmentDrawable(@DrawableRes id: Int): Drawable {
  // Throws if the fragment is detached or the drawable resolves to null, unlike
  // getContextDrawable.
  return ContextCompat.getDrawable(context!!, id)!!
}

/** Returns this string resource. */
fun Context.getStringRes(@StringRes id: Int): String {
  return resources.getString(id)
}

/** Returns a string with the given [id] using [formatArgs]. */
fun Context.getStringFormatted(@StringRes id: Int, vararg formatArgs: Any): String {
  // formatArgs fill the format placeholders of the string resource.
  return resources.getString(id, *formatArgs)
}

/** Returns this string resource. */
fun Fragment.getFragmentString(@StringRes id: Int): String {
  return resources.getString(id)
}
