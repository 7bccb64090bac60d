package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * kd_result of a service price pre-calculation that is a message for the user, not a failure:
 * 3 - the promocode is unknown, 4 - the promocode does not apply to the service.
 */
val CRM_PRECALC_ACCEPTED_BUSINESS_ERRORS = listOf(3, 4)
