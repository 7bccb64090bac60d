package app.client.core.data.mapper.api.counter

import ru.valledex.lkkcomu.data.api.model.response.counter.CrmCheckCorrRequestResponse
import ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity

fun CrmCheckCorrRequestResponse.toEntity() = CrmCheckCorrRequestEntity(idServiceCrm, nmResult)
