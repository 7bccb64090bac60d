package app.core.live.watchers.text.clear

import android.view.View
import android.widget.EditText
import app.core.live.watchers.FieldWatcher

/** The button shows while the field has text; a tap empties the field. */
class ClearWatcher(editText: EditText, button: View) : FieldWatcher(editText, button) {

    override fun update(text: CharSequence) {
        button.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        button.setOnClickListener { editText.text = null }
    }
}
