package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.catalog.CrmServicePromo20Response
import ru.valledex.lkkcomu.data.api.model.response.catalog.PaidServiceHistoryResponse
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceRekv

/** Missing texts and dates become empty, a missing button flag false. */
fun CrmServicePromo20Response.toCrmServicePromo20(): CrmServicePromo20 =
    CrmServicePromo20(
        idPromo = idPromo,
        nmPromo = nmPromo.orEmpty(),
        nmDescription = nmDescription.orEmpty(),
        prUseButton = prUseButton ?: false,
        dtStart = dtStart.orEmpty(),
        dtFinish = dtFinish.orEmpty()
    )

/** The answer's result code and its first request; a missing code is 0. */
fun PaidServiceHistoryResponse.toPaidServiceRekv(): PaidServiceRekv =
    PaidServiceRekv(kdResult = kdResult ?: 0, vlData = vlData?.firstOrNull()?.toVlData())
