package ru.valledex.lkkcomu.domain.entity.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A promotion of the services-2.0 catalog; the dates are server dates, empty when not set.
 */
@Parcelize
data class CrmServicePromo20(
    val idPromo: String?,
    val nmPromo: String,
    val nmDescription: String,
    val prUseButton: Boolean,
    val dtStart: String,
    val dtFinish: String
) : Parcelable
