package ru.valledex.lkkcomu.domain.entity.telvaVel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The report asked for: the period ("yyyy-MM-dd") and, as "true" or "false", each section to put
 * in it; typeForm is the detail form (1 full, 2 short, 0 other), null without the detail section.
 */
@Parcelize
data class SaveLsReportDetails(
    val dateStart: String,
    val dateEnd: String,
    val privilegesLgt: String,
    val informationSche: String,
    val controlPok: String,
    val paymentsPay: String,
    val printingBlank: String,
    val accrualsDetail: String,
    val additionalInformation: String,
    val typeForm: Int?
) : Parcelable
