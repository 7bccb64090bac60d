package app.ext

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** Returns true if the [permission] is granted to this fragment's context, and false if not. */
fun Fragment.hasPermission(permission: String): Boolean {
  // context!! throws when the fragment is not attached.
  val result = ContextCompat.checkSelfPermission(context!!, permission)
  return result == PackageManager.PERMISSION_GRANTED
}

fun Fragment.getDrawableCompat(@DrawableRes id: Int): Drawable {
  // Throws if the fragment is detached or the drawable resolves to null.
  return ContextCompat.getDrawable(context!!, id)!!
}

/** Returns the system service instance for [name] in the context of this fragment. */
@Suppress("UNCHECKED_CAST")
fun <T> Fragment.systemService(name: String): T = context!!.getSystemService(name) as T
