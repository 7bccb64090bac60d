package ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The reply with the blocks of a form. */
class UIMetadataExample {

    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    @SerializedName("data")
    @Expose
    var data: List<UiMetaData> = emptyList()
}
