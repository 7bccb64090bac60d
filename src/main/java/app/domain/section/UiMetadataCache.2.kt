package app.domain.section

import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/**
 * getElements takes any number of element codes, including none, for one example.
 */
interface UiMetadataCache {

    fun getElements(idExample: Int, vararg kdElement: Int): Single<List<Element>>

    fun getElementsList(idExample: Int) : Single<List<Element>>

    fun getExample(idExample: Int): Single<Example>
}
