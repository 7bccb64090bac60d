package ru.valledex.lkkcomu.domain.entity.ballance_details

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A file of a document: its id and its name. */
@Parcelize
data class DocFile(
    val idFile: Int?,
    val nmMessage: String?
) : Parcelable
