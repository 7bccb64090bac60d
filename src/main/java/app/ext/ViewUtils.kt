/*
 * Static helpers that set a view's visibility, enabled state and text, inflate a layout and hide
 * the keyboard; @JvmStatic lets Java code call them without going through INSTANCE.
 */
package app.ext

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

/** Small view helpers: visibility, enabled state, text, inflating and the keyboard. */
object ViewUtils {

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /**
     * False maps to GONE through hide, not INVISIBLE, so a hidden view also gives up its space in
     * the layout.
     */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = if (visible) show(view) else hide(view)

    @JvmStatic
    fun setHidden(view: View, hidden: Boolean) = setVisible(view, !hidden)

    @JvmStatic
    fun enable(view: View) = setEnabled(view, true)

    @JvmStatic
    fun setEnabled(view: View, enabled: Boolean) {
        view.isEnabled = enabled
    }

    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        view.text = text
    }

    @JvmStatic
    fun inflate(parent: ViewGroup, layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    /** Hides the soft keyboard shown for [view]'s window; a null view does nothing. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The flag 0 asks for no special hiding mode; a view not in a window has no token to pass.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
