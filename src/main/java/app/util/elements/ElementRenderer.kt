package app.util.elements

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
    }
}
