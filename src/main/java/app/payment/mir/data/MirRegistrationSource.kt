package app.payment.mir.data

import app.domain.section.UiMetadataCache
import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.mir.MirRegistrationParams
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * The Mir card offer, read from the UI metadata: the element `second` of section `first`. Its contents in
 * order are the title, the text and the details link; the element's own link is the registration page.
 */
class MirRegistrationSource(private val uiMetadataCache: UiMetadataCache) {

    fun fetchMirParams(sectionElement: Pair<Int, Int>): Single<List<MirRegistrationParams>> =
        uiMetadataCache.getElements(sectionElement.first, sectionElement.second).map { elements ->
            elements.map { it.toMirParams() }
        }

    private fun Element.toMirParams(): MirRegistrationParams {
        val contents = content.orEmpty().sortedBy { it.nnOrder ?: 0 }
        return MirRegistrationParams(
            isVisible = isPrVisible,
            title = contents.getOrNull(0)?.vlContent.orEmpty(),
            content = contents.getOrNull(1)?.vlContent.orEmpty(),
            detailsTitle = contents.getOrNull(2)?.vlContent.orEmpty(),
            detailsUrl = contents.getOrNull(2)?.nmLink.orEmpty(),
            url = nmLink.orEmpty()
        )
    }
}
