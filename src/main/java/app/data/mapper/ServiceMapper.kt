/*
 * Converts a ServiceResponse into Service. It decodes the base64 banner into bytes, turns the
 * description markup into styled text, defaults missing price data and maps each payment type.
 */
package app.data.mapper

import android.util.Base64

import app.core.live.toCustomListTags
import app.di.AllowedChars
import app.ext.cleanQuotes
import app.ext.toSpannedHtml

import ru.valledex.lkkcomu.data.api.model.response.catalog.ServiceResponse
import ru.valledex.lkkcomu.domain.entity.catalog.PaymentType
import ru.valledex.lkkcomu.domain.entity.catalog.Service

/**
 * A null price becomes 0.0, and a null banner becomes an empty byte array. Base64.decode throws
 * IllegalArgumentException on malformed input. prPrice is true only for exactly 1. The description
 * goes through toCustomListTags, then a whitespace trim, then a trim of surrounding double quotes,
 * and only then toSpannedHtml. Trimming whitespace first lets quotes hidden behind spaces be
 * removed.
 */
fun ServiceResponse.toService(): Service {
    return Service(
            nmService = nmPaidService.cleanQuotes(),
            nmPrice = smPrice ?: 0.00,
            banner = vlBanner?.let { Base64.decode(it, Base64.DEFAULT) } ?: ByteArray(0),
            nmDesc = nmDesc.toCustomListTags().trim().trim('"').toSpannedHtml(AllowedChars.htmlOptions()),
            prPrice = prPrice == 1,
            kdPaidService = kdPaidService,
            kdTpPriceList = kdTpPriceList,
            nmPriceListCode = nmPriceListCode,
            prLs = prLs,
            dtPriceList = dtPriceList,
            nmPriceList = nmPriceList,
            idCrmPaidService = idCrmPaidService,
            paymentTypes = paymentTypes.map {
                // Each response payment type is copied field by field into a domain PaymentType,
                // keeping the list order.
                PaymentType(kdPaymentType = it.kdPaymentType, nmPaymentType = it.nmPaymentType)
            },
            kdRegion = kdRegion,
            kdProvider = kdProvider
    )
}
