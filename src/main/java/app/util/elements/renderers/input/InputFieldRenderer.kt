/*
 * Fills the login input from the first visible element whose type is "login", ignoring case;
 * without such an element nothing changes.
 */
package app.util.elements.renderers.input

import android.widget.EditText
import android.widget.ImageView
import app.util.elements.ElementRenderer
import app.util.elements.ElementRenderer.Companion.nameInput
import app.util.elements.ElementRenderer.Companion.ofType
import com.bumptech.glide.Glide
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** Takes the login field's caption and picture from the "login" element. */
class InputFieldRenderer(private val input: EditText, private val image: ImageView) : ElementRenderer {
    override fun render(elements: List<Element>) {
        val element = elements.ofType("login") ?: return
        // An empty or missing name leaves the caption unchanged. nameInput puts the name on the
        // surrounding TextInputLayout when there is one.
        element.nmElement?.takeIf { it.isNotEmpty() }?.let { nameInput(input, it) }
        // Only the first content's picture is loaded, through Glide.
        element.content?.firstOrNull()?.imgSrc?.takeIf { it.isNotEmpty() }?.let {
            Glide.with(image).load(it).into(image)
        }
    }
}
