package ru.valledex.lkkcomu.domain.entity.office

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A call-centre phone of one provider. */
@Parcelize
data class CallCenterContact(
    val kdProvider: Long?,
    val providerName: String,
    val phoneNumber: String
) : Parcelable
