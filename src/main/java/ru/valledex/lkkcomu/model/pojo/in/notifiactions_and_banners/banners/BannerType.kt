package ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners

/** Kinds of ad elements the app can show; elements of any other kind are skipped. */
enum class BannerType(val value: String) {
    BANNER("banner");

    companion object {
        fun fromValue(value: String?): BannerType? = values().firstOrNull { it.value == value }
    }
}
