package ru.valledex.lkkcomu.data.api.model.response.question

import com.google.gson.annotations.SerializedName

/** A value the form fills into the attribute whose column is nmCrmAttr, if it is still empty. */
class CrmDefaultValues(
    @SerializedName("nm_crm_attr") val nmCrmAttr: String?,
    @SerializedName("vl_attribute") val vlAttribute: String?
)
