package ui.giftbutton

import app.core.base.domain.GiftButtonProvider
import app.domain.section.UiMetadataCache
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class GiftButtonRepoImpl(
    private val uiMetadataCachedRepo: UiMetadataCache,
    private val giftButtonProvider: GiftButtonProvider
) : GiftButtonRepo {

    /**
     * Only the first element is used. An empty list maps to a hidden button instead of failing.
     */
    private object FirstElementMapper : (List<Element>) -> GiftButton {
        override fun invoke(elements: List<Element>): GiftButton = elements.firstOrNull()?.toGiftButton() ?: GiftButton("", null, false)
    }

    override fun loadGiftButton(currentAccount: Account): Single<GiftButton> {
        // Offset and limit are read when this method is called, outside the lambda passed to Single.defer.
        val offset = giftButtonProvider.getOffset()
        val limit = giftButtonProvider.getLimit(currentAccount)
        return Single.defer {
            uiMetadataCachedRepo.getElements(offset, limit)
                .map(FirstElementMapper)
        }
    }
}
