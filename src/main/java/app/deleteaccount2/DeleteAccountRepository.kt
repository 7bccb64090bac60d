/*
 * Declares the three account-deletion calls, each an RxJava Single of its own response type. The
 * calls are confirming with a code, unsubscribing with lists of JData and JDataR entries, and
 * deleting the profile by email.
 */
package app.deleteaccount2

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIConfirmDeleteResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteUnsubscrResponse
import ru.valledex.lkkcomu.domain.entity.delete_account.JData
import ru.valledex.lkkcomu.domain.entity.delete_account.JDataR

interface DeleteAccountRepository {
    fun confirmDeleteAccount(code: String): Single<GetUIConfirmDeleteResponse>
    fun unsubscribeAccount(jdata: List<JData>, jdataR: List<JDataR>): Single<GetUIDeleteUnsubscrResponse>
    fun deleteProfile(email: String): Single<GetUIDeleteProfileResponse>
}
