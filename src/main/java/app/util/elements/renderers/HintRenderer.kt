package app.util.elements.renderers

import android.widget.TextView
import app.util.elements.ElementRenderer
import app.util.elements.ElementRenderer.Companion.ofType
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/** Shows the text of the "hint" element; hides the view when there is none. */
class HintRenderer(private val view: TextView) : ElementRenderer {
    override fun render(elements: List<Element>) {
        val text = elements.ofType("hint")?.content?.firstOrNull()?.vlContent
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) TextView.GONE else TextView.VISIBLE
    }
}
