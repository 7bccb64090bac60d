package ru.valledex.lkkcomu.domain.entity.tmk_contact_center

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A call-centre phone of one provider, as listed in the contacts dialog. */
@Parcelize
data class TmkCallCenterContact(
    val kdProvider: Long?,
    val nmProvider: String?,
    val nnContactPhone: String?
) : Parcelable
