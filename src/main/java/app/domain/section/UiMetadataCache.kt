package app.domain.section

import g.a.u
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Данные, по справочным данным об элементах.
 */
interface UiMetadataCache {

    /**
     * @see app.repository.SectionElementsRepository.getElements
     */
    fun getElements(kdSection: Int, vararg kdElement: Int): u<List<Element>>

    /**
     * @see app.repository.SectionElementsRepository.getElementsList
     */
    fun getElementsList(kdSection: Int): u<List<Element>>

    /**
     * @see app.repository.SectionElementsRepository.getExample
     */
    fun getExample(kdSection: Int): u<Example>
}
