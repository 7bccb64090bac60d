package ru.valledex.lkkcomu.data.api.service

/** The insurance service: no query of it is called (InsuranceDataRepository declares no members). */
interface InsuranceServiceApi
