/*
 * Adapts app.deleteaccount.DeleteAccountRepository to this package's interface. Each method passes
 * its arguments unchanged to the matching getUI call and returns that call's response type without
 * mapping or caching. Each one also moves subscription onto the RxJava io scheduler, so the
 * caller's thread does not start the underlying work.
 */
package app.deleteaccount2

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIConfirmDeleteResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteUnsubscrResponse
import ru.valledex.lkkcomu.domain.entity.delete_account.JData
import ru.valledex.lkkcomu.domain.entity.delete_account.JDataR

class DeleteAccountRepositoryImpl(
    private val deleteAccountDataRepo: app.deleteaccount.DeleteAccountRepository
): DeleteAccountRepository {

    /**
     * subscribeOn only sets where the upstream is subscribed; callers still need their own
     * observeOn to receive results on another thread, such as a UI thread.
     */
    override fun confirmDeleteAccount(code: String): Single<GetUIConfirmDeleteResponse> = deleteAccountDataRepo.getUIConfirmDelete(code)
            .subscribeOn(Schedulers.io())

    override fun unsubscribeAccount(jdata: List<JData>, jdataR: List<JDataR>): Single<GetUIDeleteUnsubscrResponse> = deleteAccountDataRepo.getUIDeleteUnsubscr(jdata, jdataR)
            .subscribeOn(Schedulers.io())

    override fun deleteProfile(email: String): Single<GetUIDeleteProfileResponse> = deleteAccountDataRepo.getUIDeleteProfile(email)
            .subscribeOn(Schedulers.io())

}
