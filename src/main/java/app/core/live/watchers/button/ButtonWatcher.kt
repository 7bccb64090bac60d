package app.core.live.watchers.button

import android.view.View
import android.widget.EditText
import app.core.live.watchers.FieldWatcher

/** The button shows while the field is empty and runs [listener] when tapped. */
class ButtonWatcher(editText: EditText, button: View, private val listener: View.OnClickListener) :
    FieldWatcher(editText, button) {

    override fun update(text: CharSequence) {
        button.visibility = if (text.isEmpty()) View.VISIBLE else View.GONE
        button.setOnClickListener(listener)
    }
}
