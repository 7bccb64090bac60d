package app.deleteaccount

import io.reactivex.Single as u
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIConfirmDeleteResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteUnsubscrResponse
import ru.valledex.lkkcomu.domain.entity.delete_account.JData
import ru.valledex.lkkcomu.domain.entity.delete_account.JDataR

interface DeleteAccountRepository {
    fun getUIConfirmDelete(code: String): u<GetUIConfirmDeleteResponse>
    /**
     * Both lists go out in one request as separate JSON arrays; an empty list is sent as an empty
     * array.
     */
    fun getUIDeleteUnsubscr(jdata: List<JData>,jdataR: List<JDataR>): u<GetUIDeleteUnsubscrResponse>
    fun getUIDeleteProfile(email: String): u<GetUIDeleteProfileResponse>
}
