package app.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Focuses this view and opens the soft keyboard for it once the view is attached. */
fun View.showKeyboard() {
    post {
        requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}
