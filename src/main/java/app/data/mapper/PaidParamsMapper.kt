/*
 * Copies the phone, name parts, address and email from PaidParamsResponse into PaidParams, with no
 * defaults and no conversion.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidParamsResponse
import ru.valledex.lkkcomu.domain.entity.catalog.PaidParams

fun PaidParamsResponse.toPaidParams(): PaidParams =
        PaidParams(
                nnPhone = nnPhone,
                nmFirst = nmFirst,
                nmLast = nmLast,
                nmMiddle = nmMiddle,
                nmAddress = nmAddress,
                nmEmail = nmEmail
        )
