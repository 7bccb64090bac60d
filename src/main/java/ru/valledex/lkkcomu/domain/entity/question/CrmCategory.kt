package ru.valledex.lkkcomu.domain.entity.question

import ru.valledex.lkkcomu.data.api.model.response.question.CrmServiceResponse

/** A question theme group and its services. */
data class CrmCategory(
    val kdCategory: Int,
    val categoryName: String,
    val services: List<CrmService>
) {
    override fun toString(): String = categoryName
}

/** A question theme. uuid identifies it to the CRM; crmServiceId keys its FAQ. */
data class CrmService(
    val uuid: String,
    val crmServiceId: Int,
    val name: String
) {
    override fun toString(): String = name
}

fun CrmServiceResponse.toCrmCatalog(services: List<CrmService>): CrmCategory =
    CrmCategory(category, nmCategory.orEmpty(), services)

fun CrmServiceResponse.toCrmService(): CrmService =
    CrmService(idCrmService.orEmpty(), kdCrmService, nmCrmService.orEmpty())
