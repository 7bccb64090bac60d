package ru.valledex.lkkcomu.domain.entity.catalog

/** Whether promo codes can be entered (services 2.0). The services-2.0 endpoints are not known here (StubCatalogRepository). */
class PromocodeAvailable
