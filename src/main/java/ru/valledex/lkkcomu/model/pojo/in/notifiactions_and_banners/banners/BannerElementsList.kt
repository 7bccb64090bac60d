package ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ответ со списком рекламных элементов.
 */
data class BannerElementsList(
    @Expose
    @SerializedName("elements")
    val elements: List<BannerElement>? = null
)
