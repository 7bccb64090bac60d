package ru.valledex.lkkcomu.domain.entity.catalog

/**
 * kd_result of a service price pre-calculation that is a message for the user, not a failure. Its callers
 * (OrderService20Presenter, ResponseHandlingInterceptor) name no code, so it holds none: every other request
 * keeps its refusals.
 */
val CRM_PRECALC_ACCEPTED_BUSINESS_ERRORS = emptyList<Int>()
