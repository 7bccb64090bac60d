package ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A data value a field shows: its key in the data, its type, format and decimal places. */
class UISrc {

    @SerializedName("key")
    @Expose
    var key: String = ""

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("format")
    @Expose
    var format: String? = null

    @SerializedName("precision")
    @Expose
    var precision: Int = 2
}
