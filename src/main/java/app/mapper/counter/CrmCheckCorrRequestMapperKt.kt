/*
 * Converts a CrmCheckCorrRequestResponse into a CrmCheckCorrRequestEntity by copying its five
 * fields unchanged.
 */
package app.mapper.counter

import ru.valledex.lkkcomu.data.api.model.response.counter.CrmCheckCorrRequestResponse
import ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity

fun CrmCheckCorrRequestResponse.toEntity(): ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity {
    return CrmCheckCorrRequestEntity(
        kdResult = kdResult,
        nmResult = nmResult,
        idClient = idClient,
        idContact = idContact,
        idServiceCrm = idServiceCrm,
    )
}
