package ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Один баннер: картинка и ссылка, по которой ведёт нажатие.
 */
data class Banner(
    @Expose
    @SerializedName("img_src")
    val imgSrc: String? = null,
    @Expose
    @SerializedName("nm_link")
    val nmLink: String = "",
    /** Filled from the element's nm_file_extensions after loading. */
    var fileExtension: String? = null
)
