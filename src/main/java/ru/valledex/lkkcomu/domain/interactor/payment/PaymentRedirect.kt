/*
 * Carries a payment redirect across Android parcels: writeToParcel writes the id, provider, action
 * and parameter map in a fixed order, and PaymentRedirectCreator reads them back in that same
 * order, so both sides must change together.
 */
package ru.valledex.lkkcomu.domain.interactor.payment

import android.os.Parcel
import android.os.Parcelable
import ru.valledex.lkkcomu.domain.entity.common.Provider

data class PaymentRedirect(
    val idPayment: String?,
    val provider: Provider?,
    val action: String? = null,
    val paramsMap: HashMap<String, String>? = null
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(idPayment)
      if (provider == null) writeInt(0) else {
        writeInt(1)
        writeString(provider.name)
      }
      writeString(action)
      if (paramsMap == null) writeInt(0) else {
        writeInt(1)
        // The size lets the reader preallocate the map and loop over exactly that many pairs; for
        // example, map {a=1} writes 1, 1, a, 1 as flag, size, key, value.
        writeInt(paramsMap.size)
        for ((key, value) in paramsMap) {
          writeString(key)
          writeString(value)
        }
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PaymentRedirect> = PaymentRedirectCreator()
  }

  class PaymentRedirectCreator : Parcelable.Creator<PaymentRedirect> {
    override fun createFromParcel(parcel: Parcel): PaymentRedirect {
      with(parcel) {
        val idPayment: String? = readString()
        // The provider name is read only when the presence flag is nonzero, and valueOf throws if
        // the stored name matches no constant.
        val provider: Provider? = if (readInt() == 0) null else Provider.valueOf(readString())
        val action: String? = readString()
        val paramsMap: HashMap<String, String>?
        if (readInt() == 0) paramsMap = null else {
          val size: Int = readInt()
          paramsMap = HashMap(size)
          for (i in 0 until size) paramsMap[readString()] = readString()
        }
        return PaymentRedirect(idPayment, provider, action, paramsMap)
      }
    }

    override fun newArray(size: Int): Array<PaymentRedirect?> {
      return arrayOfNulls(size)
    }
  }
}
