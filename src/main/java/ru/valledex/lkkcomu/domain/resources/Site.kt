/*
 * Parcels a site entry (name, provider, url, visibility) for Android, writing its fields in a
 * fixed order that SiteCreator reads back in the same order.
 */
package ru.valledex.lkkcomu.domain.resources

import android.os.Parcel
import android.os.Parcelable
import ru.valledex.lkkcomu.domain.entity.common.Provider

data class Site(
    var name: String,
    val provider: Provider,
    var url: String,
    var isVisible: Boolean = true
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    with(parcel) {
      writeString(name)
      // The provider is stored by its enum name and restored with valueOf, which throws if the
      // name no longer matches a constant.
      writeString(provider.name)
      writeString(url)
      // The boolean is written as 1 or 0, and the reader treats any nonzero value as true.
      writeInt(if (isVisible) 1 else 0)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Site> = SiteCreator()
  }

  class SiteCreator : Parcelable.Creator<Site> {
    override fun createFromParcel(parcel: Parcel): Site {
      with(parcel) {
        val name = readString()
        val provider: Provider = Provider.valueOf(readString())
        val url = readString()
        val isVisible: Boolean = readInt() != 0
        return Site(name, provider, url, isVisible)
      }
    }

    override fun newArray(size: Int): Array<Site?> {
      return arrayOfNulls(size)
    }
  }
}
