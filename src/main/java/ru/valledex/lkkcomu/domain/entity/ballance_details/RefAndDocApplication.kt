package ru.valledex.lkkcomu.domain.entity.ballance_details

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An application for a reference or document: its state, the client and the messages on it. */
@Parcelize
data class RefAndDocApplication(
    val idService: Int?,
    val idContact: Int?,
    val dtCreate: String?,
    val dtServiceStatus: String?,
    val nmServiceStatus: String?,
    val nmClient: String?,
    val prNewMessages: Boolean?,
    val prEditable: Boolean?,
    val vlMessages: List<VlMessagesData>?
) : Parcelable
