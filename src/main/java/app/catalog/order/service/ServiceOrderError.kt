package app.catalog.order.service

/**
 * Holds an optional error text for a service order, null by default.
 */
class ServiceOrderError(val errorString: String? = null)
