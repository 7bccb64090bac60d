package ru.valledex.lkkcomu.domain.entity.ballance_details

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A document sent with a message, and its files. */
@Parcelize
data class DocsData(
    val idDoc: Int?,
    val docFiles: List<DocFile>?
) : Parcelable
