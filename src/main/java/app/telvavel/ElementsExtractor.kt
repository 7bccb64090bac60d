/*
 * Maps an Example to the elements of its first data entry. It returns null when data is null or
 * empty, or when that entry has no elements.
 */
package app.telvavel

import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

object ElementsExtractor : (Example) -> List<Element>? {
	override fun invoke(sectionElement: Example): List<Element>? {
		return sectionElement.data
				?.firstOrNull()
				?.elements
	}
}
