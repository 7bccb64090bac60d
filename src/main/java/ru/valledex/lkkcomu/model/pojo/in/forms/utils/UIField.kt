/*
 * Describes one form field as sent in JSON: its element code and name, label, visibility and
 * required flags, size, tip, input mask, regexp error message, dictionary options and content.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.forms.utils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content
import ru.valledex.lkkcomu.model.pojo.`in`.base.VlDict

class UIField {
    @SerializedName("vl_dict")
    @Expose
    var options: List<VlDict>? = null

    @SerializedName("kd_element")
    @Expose
    var kdElement: Int = 0

    @SerializedName("nm_element")
    @Expose
    var nmElement: String? = null

    /**
     * Several JSON keys differ from the property names, here nm_attribute. Renaming the property
     * is harmless, but the SerializedName value must keep matching the server key.
     */
    @SerializedName("nm_attribute")
    @Expose
    var hint: String? = null

    /**
     * Stays false when the key is absent, because Gson can build the object through the
     * no-argument constructor.
     */
    @SerializedName("pr_visible")
    @Expose
    var isVisible: Boolean = false

    @SerializedName("nn_field_size")
    @Expose
    var fieldSize: Int? = null

    @SerializedName("tip_text")
    @Expose
    var tipText: String? = null

    @SerializedName("nm_column")
    @Expose
    var formName: String? = null

    @SerializedName("pr_required")
    @Expose
    var isReguired: Boolean = false

    @SerializedName("content")
    @Expose
    var content: List<Content>? = null

    @SerializedName("nm_regexp_error")
    @Expose
    var errorMessage: String? = null

    @SerializedName("nm_input_mask")
    @Expose
    var inputMask: String? = null
}
