/*
 * Carries an account and an integer count through a Parcel by hand. The account writes its own
 * fields first and the count follows. CREATOR reads them back in that same order.
 */
package ru.valledex.lkkcomu.view.ask_question_common

import android.os.Parcel
import android.os.Parcelable
import ru.valledex.lkkcomu.model.pojo.`in`.Account

data class PushRedirectParams(
    val account: Account,
    val crmLsCount: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        account.writeToParcel(this, flags)
        writeInt(crmLsCount)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushRedirectParams> = object :
            Parcelable.Creator<PushRedirectParams> {
            // The read order must mirror writeToParcel: account first, then the int. Swapping them
            // would misread the parcel.
            override fun createFromParcel(parcel: Parcel): PushRedirectParams {
                val account = Account.CREATOR.createFromParcel(parcel)
                val crmLsCount = parcel.readInt()
                return PushRedirectParams(account, crmLsCount)
            }

            override fun newArray(size: Int): Array<out PushRedirectParams?> = arrayOfNulls(size)
        }
    }
}
