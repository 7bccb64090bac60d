package ru.valledex.lkkcomu.domain.entity.counter

/** The CRM request made for a meter correction. */
data class CrmCheckCorrRequestEntity(
    val kdResult: Int?,
    val idClient: Long?,
    val idContact: Long?,
    val idServiceCrm: Long?,
    val nmResult: String?
)
