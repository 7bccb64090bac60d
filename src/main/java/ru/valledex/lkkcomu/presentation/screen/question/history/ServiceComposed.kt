package ru.valledex.lkkcomu.presentation.screen.question.history

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlService

/** A question ([service]) of the account [crmLs], opened from the account's question history. */
@Parcelize
data class ServiceComposed(val crmLs: CrmLS, val service: VlService) : Parcelable {
    /** The account the question belongs to. */
    val info: CrmLS get() = crmLs
}
