/*
 * Describes one ad element with its banners; Gson fills it by JSON key.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Рекламный элемент: набор баннеров (картинок со ссылками), показываемых каруселью.
 */
data class BannerElement(
    @Expose
    @SerializedName("kd_element")
    val kdElement: Int? = null,
    @Expose
    @SerializedName("pr_visible")
    val prVisible: Boolean? = null,
    @Expose
    @SerializedName("nm_element_type")
    val nmElementType: String? = null,
    @Expose
    @SerializedName("nm_file_extensions")
    val nmFileExtensions: String? = null,
    @Expose
    @SerializedName("content")
    val content: List<Banner>? = null
) {
    /**
     * Exact, case-sensitive match through BannerType.fromValue: "banner" gives BANNER, while
     * "Banner" or null gives null.
     */
    fun type(): BannerType? = BannerType.fromValue(nmElementType)
}
