/*
 * Holds a kd_provider code and its VISIBLE_REFERENCES_JSON_ANDROID flag from Gson; missing keys
 * keep the null and false defaults.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VisibleReferences(
        @Expose
        @SerializedName("kd_provider")
        var kdProvider: Int? = null,

        @Expose
        @SerializedName("VISIBLE_REFERENCES_JSON_ANDROID")
        var isVisibleReferences: Boolean = false
)
