package app.util.elements

import androidx.appcompat.app.AlertDialog
import app.util.elements.ElementRenderer.Companion.nameInput
import app.util.elements.ElementRenderer.Companion.ofType
import app.util.elements.ui.fields.ElementFields
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Fills a login input from the screen's login element (as InputFieldRenderer does on the login screen): the
 * element's name names the input, and visible content shows the icon, which opens it in a dialog.
 */
object ElementsRenderer {

    fun render(elements: List<Element>, fields: List<ElementFields>) {
        val element = elements.ofType("login") ?: return
        fields.forEach { field ->
            element.nmElement?.let { nameInput(field.input, it) }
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
