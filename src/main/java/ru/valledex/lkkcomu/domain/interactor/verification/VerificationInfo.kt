/*
 * Parcels a phone number together with a pin view count, writing the phone first and then the
 * count, and the creator must read them in that same order.
 */
package ru.valledex.lkkcomu.domain.interactor.verification

import android.os.Parcel
import android.os.Parcelable

data class VerificationInfo(val phone: String, val pinViewCount: Int) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(phone)
      writeInt(pinViewCount)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<VerificationInfo> = VerificationInfoCreator()
  }

  class VerificationInfoCreator : Parcelable.Creator<VerificationInfo> {
    override fun createFromParcel(parcel: Parcel): VerificationInfo {
      // Arguments are evaluated left to right, so the string is read before the int, which matches
      // the write order.
      return VerificationInfo(parcel.readString(), parcel.readInt())
    }

    override fun newArray(size: Int): Array<VerificationInfo?> {
      return arrayOfNulls(size)
    }
  }
}
