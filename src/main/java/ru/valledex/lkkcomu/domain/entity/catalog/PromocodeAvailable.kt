package ru.valledex.lkkcomu.domain.entity.catalog

/** Whether promo codes can be entered (services 2.0); nothing asks for it, so TmbCatalogRepository does not request it. */
class PromocodeAvailable
