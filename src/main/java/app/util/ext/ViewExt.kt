package app.util.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

/** GONE when [gone] is true, VISIBLE otherwise. */
fun View.gone(gone: Boolean = true) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/** Inflates [layout] with this group as parent, not attached. */
fun ViewGroup.inflate(@LayoutRes layout: Int): View =
    LayoutInflater.from(context).inflate(layout, this, false)

fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/** How far the view's top lies below the top of [ancestor], summed over the parents between them. */
fun View.offsetInParent(ancestor: View): Float {
    var offset = 0f
    var current: View? = this
    while (current != null && current !== ancestor) {
        offset += current.top
        current = current.parent as? View
    }
    return offset
}
