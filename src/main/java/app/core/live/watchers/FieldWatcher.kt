package app.core.live.watchers

import android.text.Editable
import android.view.View
import android.widget.EditText
import app.core.live.SimpleTextWatcher
import app.core.live.watchers.button.ButtonWatcher
import app.core.live.watchers.button.ClickableButtonWatcher
import app.core.live.watchers.text.clear.ClearWatcher
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/**
 * Drives the helper button beside a field from the field's text: which button shows and what a
 * tap does.
 */
abstract class FieldWatcher(val editText: EditText, val button: View) : SimpleTextWatcher() {

    /** Shows or hides the button for [text] and sets what a tap does. */
    abstract fun update(text: CharSequence)

    override fun afterTextChanged(s: Editable?) = update(s ?: "")

    companion object {

        /**
         * One watcher drives the button: the help button when the attribute has a tip, the link
         * button when it has a link, otherwise the clear button.
         */
        fun attach(attr: Attribute, watchers: List<FieldWatcher>) {
            val watcher = when {
                !attr.tipText.isNullOrEmpty() -> watchers.firstOrNull { it is ButtonWatcher }
                !attr.nmLink.isNullOrEmpty() -> watchers.firstOrNull { it is ClickableButtonWatcher }
                else -> watchers.firstOrNull { it is ClearWatcher }
            } ?: return
            watcher.editText.addTextChangedListener(watcher)
            watcher.update(watcher.editText.text ?: "")
        }
    }
}
