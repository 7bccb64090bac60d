/*
 * Answers element lookups from the cached example for idExample, searching only the elements of
 * its first data entry. A missing data list, entry or matching element yields null.
 */
package app.domain.section

import app.core.base.domain.GiftButtonProvider
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class UiMetadataRepoImpl(private val uiMetadataCachedRepo: UiMetadataCache,
                         private val giftButtonProvider: GiftButtonProvider) : ElementRepo {

    override fun getTitle(idExample: Int, kdElement: Int): Single<String?> {
        return uiMetadataCachedRepo.getExample(idExample)
                .map { sectionElement ->
                    val header = sectionElement.data?.firstOrNull()?.elements?.
                            firstOrNull { it.kdElement == kdElement }
                    when {
                        // The title is the vlContent of the first content item of the first
                        // matching element, whereas getElement returns the last match.
                        header != null -> header.content?.firstOrNull()?.vlContent
                        else -> null
                    }
                }
    }

    override fun getElement(idExample: Int, kdElement: Int): Single<Element?> {
        return uiMetadataCachedRepo.getExample(idExample)
                .map { sectionElement ->
                    val elements = sectionElement.data?.firstOrNull()?.elements
                    // The last element with a matching code wins
                    var res: Element? = null
                    elements?.forEach {
                        if (it.kdElement == kdElement)
                            res = it
                    }
                    res
                }
    }
}
