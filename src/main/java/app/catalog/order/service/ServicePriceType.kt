package app.catalog.order.service

/**
 * Lists two service price types, each tagged with an integer code.
 */
enum class ServicePriceType(val type: Int) {
    SERVICE_PRICE_TYPE_PRICE(1),
    SERVICE_PRICE_TYPE_TP_ROW(2)
}
