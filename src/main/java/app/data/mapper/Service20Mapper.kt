package app.data.mapper

import app.catalog.order.service.ServicePriceType
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceCategoryResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.Service20Response
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceCategory
import ru.valledex.lkkcomu.domain.entity.catalog.Service20

fun PaidServiceCategoryResponse.toPaidServiceCategory(): PaidServiceCategory =
    PaidServiceCategory(idCategory = idCategory, title = nmCategory.orEmpty())

/**
 * The first promotion gives the promotion's name and discount; each gift gives its name. A missing price is 0 and
 * a missing price kind is a plain price.
 */
fun Service20Response.toService20(): Service20 {
    val promo = vlPromo?.firstOrNull()
    return Service20(
        title = nmService.orEmpty(),
        description = nmDescription.orEmpty(),
        nmAbbr = nmAbbr.orEmpty(),
        price = smPrice ?: 0.0,
        kdTpPriceType = kdTpPrice ?: ServicePriceType.SERVICE_PRICE_TYPE_PRICE.type,
        nmTpPriceType = nmTpPrice,
        uuidPriceListRow = idPriceListRow,
        imageUrl = nmLinkPhoto,
        defaultImageUrl = nmLinkPhotoDefault,
        paymentMethodIds = paymentMethodIds.orEmpty(),
        pricePromo = smPricePromo,
        nmPromo = promo?.nmPromo.orEmpty(),
        percent = promo?.prPercent,
        discount = promo?.smDiscount?.toDouble(),
        presentDescription = vlPresent.orEmpty().mapNotNull { it.nmPresent }
    )
}
