/*
 * GONE removes the view from layout; VISIBLE shows it.
 */
package app.common.ext

import android.view.View

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}
