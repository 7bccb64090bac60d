package ru.valledex.lkkcomu.domain.entity.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the services list is filtered by; null means "any". */
@Parcelize
data class FilterServices(
    var idService: String? = null,
    var kdProvider: Long? = null,
    var paidServiceGroup: Long? = null,
    var kdRegion: Long? = null,
    var idMeterType: Long? = null,
    var idDepartment: Long? = null
) : Parcelable
