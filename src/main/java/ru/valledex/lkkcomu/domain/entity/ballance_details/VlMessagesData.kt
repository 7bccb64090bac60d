package ru.valledex.lkkcomu.domain.entity.ballance_details

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A message on an application (HTML text) and the documents sent with it. */
@Parcelize
data class VlMessagesData(
    val dtMessage: String?,
    val nmMessage: String?,
    val docs: List<DocsData>?
) : Parcelable
