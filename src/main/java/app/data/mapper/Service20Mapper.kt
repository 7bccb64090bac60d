/*
 * Turns catalog and CRM service responses from the server into domain entities, one extension
 * function per response type. Each function reads only its receiver, so they can be called in any
 * order. Texts the server may omit become empty strings and missing result codes become 0. Several
 * other numbers and ids are passed through as they come, nulls included.
 */
package app.data.mapper

import app.catalog.order.service.ServicePriceType
import ru.valledex.lkkcomu.data.api.model.response.catalog.CrmPreCalcResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.LsPaidParamsResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.OrderService20Response
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceCategoryResponse
import ru.valledex.lkkcomu.data.api.model.response.catalog.Service20Response
import ru.valledex.lkkcomu.data.api.model.response.question.CrmServiceAttributesResponse
import ru.valledex.lkkcomu.domain.entity.catalog.CrmPreCalc
import ru.valledex.lkkcomu.domain.entity.catalog.LsPaidParams
import ru.valledex.lkkcomu.domain.entity.catalog.OrderService20Result
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceCategory
import ru.valledex.lkkcomu.domain.entity.catalog.Service20
import ru.valledex.lkkcomu.domain.entity.question.CrmServiceAttributes

/**
 * A missing category name becomes an empty title; the id is passed as it is.
 */
fun PaidServiceCategoryResponse.toPaidServiceCategory(): PaidServiceCategory =
    PaidServiceCategory(idCategory = idCategory, title = nmCategory.orEmpty())

/**
 * The first promotion gives the promotion's name and discount; each gift gives its name. A missing price is 0 and
 * a missing price kind is a plain price.
 */
fun Service20Response.toService20(): Service20 {
    // Only the first promotion is read, and any later ones are ignored. With no promotion the name
    // is empty and percent and discount are null.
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

/**
 * The three values are passed positionally, with no defaults.
 */
fun LsPaidParamsResponse.toLsPaidParams(): LsPaidParams = LsPaidParams(kdRegion, idMeterType, idDepartment)

/**
 * Only the result code and the texts get defaults. The sums, percents and flags stay null when
 * absent, so callers must handle null totals.
 */
fun CrmPreCalcResponse.toCrmPreCalc(): CrmPreCalc =
    CrmPreCalc(
        kdResult = kdResult ?: 0,
        nmResult = nmResult,
        smTotal = smTotal,
        smDiscount = smDiscount,
        nmUsedPromo = nmUsedPromo.orEmpty(),
        prUsedPromoPercent = prUsedPromoPercent,
        vlUsedPromo = vlUsedPromo,
        nmPresentDescription = nmPresentDescription.orEmpty(),
        prPromocodeCheck = prPromocodeCheck,
        prPotencialPromo = prPotencialPromo,
        nmPotencialPromo = nmPotencialPromo.orEmpty()
    )

/**
 * A missing result text becomes empty, while the service id is kept as it is.
 */
fun OrderService20Response.toOrderService20Result(): OrderService20Result =
    OrderService20Result(idService = idService, nmResult = nmResult.orEmpty())

/** The first entry's form: its documents, and its attributes in their order. */
fun List<CrmServiceAttributesResponse>.toCrmServiceAttributes(): CrmServiceAttributes {
    // Only the first entry is read. An empty list gives code 0, an empty text, null ids and no
    // documents or attributes. sortedBy is stable, so attributes with equal nnOrder keep the
    // server's order.
    val form = firstOrNull()
    return CrmServiceAttributes(
        form?.kdResult ?: 0,
        form?.nmResult.orEmpty(),
        form?.idCrmProvider,
        form?.idCrmService,
        form?.documents.orEmpty().map { it.toDocument() },
        form?.attributes.orEmpty().sortedBy { it.nnOrder }.map { it.toDomainAttribute() }
    )
}
