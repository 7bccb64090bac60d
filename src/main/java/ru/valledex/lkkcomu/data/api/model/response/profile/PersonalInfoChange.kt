package ru.valledex.lkkcomu.data.api.model.response.profile

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.data.api.model.response.Attribute

/** A change of personal data: the filled-in attributes, sent as one form field. */
class PersonalInfoChange {
    @SerializedName("attributes")
    var attributes: List<Attribute> = emptyList()
}
