package app.ext

import ru.valledex.lkkcomu.model.pojo.`in`.base.Content
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Never returns null: a missing kdElement yields a new default Element instead.
 */
fun List<Element>.findElement(kdElement: Int) = find { it.kdElement == kdElement } ?: Element()

/** Returns the first content of the element with the specified [kdElement]. */
fun List<Element>.findContent(kdElement: Int): Content? {
  val element = findElement(kdElement)
  // Null when the element has no content list or the list is empty.
  return element.content?.firstOrNull()
}
