package app.core.live.watchers.button

import android.view.View
import android.widget.EditText
import app.core.live.watchers.FieldWatcher

/** The button always shows and runs [listener] when tapped. */
class ClickableButtonWatcher(editText: EditText, button: View, private val listener: View.OnClickListener) :
    FieldWatcher(editText, button) {

    override fun update(text: CharSequence) {
        button.visibility = View.VISIBLE
        button.setOnClickListener(listener)
    }
}
