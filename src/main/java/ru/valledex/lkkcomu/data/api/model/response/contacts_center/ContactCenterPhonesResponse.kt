/*
 * Gson fills the nullable fields from the backend keys, and the extension below turns each row
 * into a domain CallCenterContact.
 */
package ru.valledex.lkkcomu.data.api.model.response.contacts_center

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.office.CallCenterContact

/** One call-centre phone as the backend sends it. */
class ContactCenterPhonesResponse(
    @SerializedName("kd_provider") val kdProvider: Long?,
    @SerializedName("nm_provider") val nmProvider: String?,
    @SerializedName("nn_phone") val nnPhone: String?
)

/**
 * A null provider name or phone becomes an empty string through orEmpty, while a null kdProvider
 * is passed on as it is.
 */
fun ContactCenterPhonesResponse.toCallCenterContact() = CallCenterContact(
    kdProvider = kdProvider,
    providerName = nmProvider.orEmpty(),
    phoneNumber = nnPhone.orEmpty()
)
