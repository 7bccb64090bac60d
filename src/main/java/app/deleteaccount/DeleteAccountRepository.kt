/*
 * Declares the account-deletion operations, each returning a Single with one response object:
 * confirming with a code, unsubscribing the given rows, and deleting the profile for an email.
 */
package app.deleteaccount

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIConfirmDeleteResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteUnsubscrResponse
import ru.valledex.lkkcomu.domain.entity.delete_account.JData
import ru.valledex.lkkcomu.domain.entity.delete_account.JDataR

interface DeleteAccountRepository {
    fun getUIConfirmDelete(code: String): Single<GetUIConfirmDeleteResponse>
    /**
     * Both lists are sent together in one request.
     */
    fun getUIDeleteUnsubscr(jdata: List<JData>,jdataR: List<JDataR>): Single<GetUIDeleteUnsubscrResponse>
    fun getUIDeleteProfile(email: String): Single<GetUIDeleteProfileResponse>
}
