package app.util.elements

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** Puts server-driven screen elements into views. */
interface ElementRenderer {
    fun render(elements: List<Element>)

    companion object {
        fun render(elements: List<Element>, renderers: List<ElementRenderer>) {
            renderers.forEach { it.render(elements) }
        }

        /** The visible element of the given type (nm_element_type). */
        fun List<Element>.ofType(type: String): Element? =
            firstOrNull { it.isPrVisible && it.nmElementType.equals(type, ignoreCase = true) }

        /** Names [input]: in a TextInputLayout the layout shows the name (the input's own hint would show under it). */
        fun nameInput(input: EditText, name: CharSequence) {
            val layout = input.parent?.parent as? TextInputLayout
            if (layout != null) layout.hint = name else input.hint = name
        }
    }
}
