/*
 * Maps an Element to a GiftButton from its first content entry; null or empty content gives a null
 * link and an empty title.
 */
package ui.giftbutton

import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

fun Element.toGiftButton(): GiftButton {
    val link: String? = content?.firstOrNull()?.nmLink
    val title: String = content?.firstOrNull()?.vlContent.orEmpty()
    val isVisibleForUser: Boolean = isPrVisible
    return GiftButton(title = title, link = link, isVisible = isVisibleForUser)
}
