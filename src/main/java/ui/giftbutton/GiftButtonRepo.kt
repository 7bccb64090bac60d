/*
 * Contract for loading the gift button for a given account as a Single.
 */
package ui.giftbutton

import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.Account

interface GiftButtonRepo {

    fun loadGiftButton(currentAccount: Account): Single<GiftButton>

}
