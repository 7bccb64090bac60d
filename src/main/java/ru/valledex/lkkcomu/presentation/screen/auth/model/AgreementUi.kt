/*
 * Holds the agreementShort and agreementFool strings as a Parcelable for bundles.
 */
package ru.valledex.lkkcomu.presentation.screen.auth.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class AgreementUi(
    val agreementShort: String,
    val agreementFool: String
) : Parcelable
