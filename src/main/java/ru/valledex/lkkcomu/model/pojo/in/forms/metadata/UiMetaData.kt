package ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A block of a server-described form: its title, its fields and its nested blocks. The block's
 * name tells which part of a screen it describes.
 */
class UiMetaData {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("fields")
    @Expose
    var fields: List<UIField>? = null

    @SerializedName("meta_data")
    @Expose
    var metaData: List<UiMetaData>? = null

    val isBaseInfo: Boolean get() = name == "BASE_INFO"
    val isCounterInfo: Boolean get() = name == "COUNTER_INFO"
    val isCounterComInfo: Boolean get() = name == "COUNTER_COM_INFO"
    val isPrivilegesInfo: Boolean get() = name == "PRIVILEGES_INFO"
    val isTariffInfo: Boolean get() = name == "TARIFF_INFO"
}
