package ru.valledex.lkkcomu.domain.entity.question

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An account that CRM questions can be asked about. */
@Parcelize
data class CrmLS(
    val number: String,
    val kdSystem: Int?,
    val kdProvider: Long,
    val idService: Long,
    val idCrmProvider: Long
) : Parcelable {
    /** The spinner shows the account number. */
    override fun toString(): String = number
}
