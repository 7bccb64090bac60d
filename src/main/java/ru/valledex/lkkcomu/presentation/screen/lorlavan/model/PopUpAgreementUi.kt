/*
 * Holds the agreement message, the email info text and whether the email subscription option is
 * shown, and makes them Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same
 * order: the two strings first, then the flag as an int.
 */
package ru.valledex.lkkcomu.presentation.screen.lorlavan.model

import android.os.Parcel
import android.os.Parcelable

data class PopUpAgreementUi(
    val agreementMessage: String,
    val emailInfoText: String,
    val isEmailSubscriptionVisible: Boolean
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(agreementMessage)
        writeString(emailInfoText)
        writeInt(if (isEmailSubscriptionVisible) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PopUpAgreementUi> = object : Parcelable.Creator<PopUpAgreementUi> {
            override fun createFromParcel(parcel: Parcel): PopUpAgreementUi {
                return PopUpAgreementUi(
                    agreementMessage = parcel.readString()!!,
                    emailInfoText = parcel.readString()!!,
                    isEmailSubscriptionVisible = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PopUpAgreementUi?> {
                return arrayOfNulls(size)
            }
        }
    }
}
