package app.util.elements

import androidx.appcompat.app.AlertDialog
import app.util.elements.ui.fields.ElementFields
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Fills inputs from the server's screen elements, in order: the element's name becomes the input's hint, and
 * an element with visible content shows the icon, which opens that content in a dialog.
 */
object ElementsRenderer {

    fun render(elements: List<Element>, fields: List<ElementFields>) {
        fields.forEachIndexed { index, field ->
            val element = elements.getOrNull(index) ?: return@forEachIndexed
            element.nmElement?.let { field.input.hint = it }
            val text = element.content.orEmpty().mapNotNull { it.vlContent }.joinToString("\n")
            val hasHelp = element.isPrVisible && text.isNotEmpty()
            field.icon.visibility = if (hasHelp) android.view.View.VISIBLE else android.view.View.GONE
            field.icon.setOnClickListener(if (!hasHelp) null else { view ->
                AlertDialog.Builder(view.context)
                    .setTitle(element.nmElement)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            })
        }
    }
}
