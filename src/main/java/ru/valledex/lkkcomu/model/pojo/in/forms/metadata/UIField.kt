package ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A field of a form block: its title and the pattern its value is written with, "$0", "$1"...
 * standing for the data values named by src. A field may hold fields of its own.
 */
class UIField {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("pattern")
    @Expose
    var pattern: String? = null

    @SerializedName("src")
    @Expose
    var src: List<UISrc>? = null

    @SerializedName("fields")
    @Expose
    var fields: List<UIField>? = null

    /** The field's text with the data's values written in; set in code, never sent or read. */
    @Transient
    var value: String? = null
}
