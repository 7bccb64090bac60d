package ru.valledex.lkkcomu.domain.entity.question

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An account that questions by e-mail can be sent for. */
@Parcelize
data class EmailService(
    val idService: Long,
    val nnLS: String
) : Parcelable {
    override fun toString(): String = nnLS
}
