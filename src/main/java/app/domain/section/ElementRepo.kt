/*
 * Declares reactive lookups of an Element, or its title text, by idExample and kdElement.
 */
package app.domain.section

import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

interface ElementRepo {

    fun getTitle(idExample: Int, kdElement: Int): Single<String?>

    fun getElement(idExample: Int, kdElement: Int): Single<Element?>
}
