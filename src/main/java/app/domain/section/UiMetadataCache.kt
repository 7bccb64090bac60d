package app.domain.section

import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * Данные, по справочным данным об элементах.
 */
interface UiMetadataCache {

    /**
     * getElements takes any number of element codes, including none, for one example.
     *
     * @see app.repository.SectionElementsRepository.getElements
     */
    fun getElements(idExample: Int, vararg kdElement: Int): Single<List<Element>>

    /**
     * @see app.repository.SectionElementsRepository.getElementsList
     */
    fun getElementsList(idExample: Int) : Single<List<Element>>

    /**
     * @see app.repository.SectionElementsRepository.getExample
     */
    fun getExample(idExample: Int): Single<Example>
}
