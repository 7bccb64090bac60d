package app.catalog.promo.order

/**
 * Where the user came from; selects the toolbar title in PromoServicesFragment.
 */
enum class PromoType {

    // Ввод промокода
    PROMOCODE,

    // Клик по баннеру
    PROMO_BANNER
}
