/*
 * Implements AccountInfoProvider, but getAccountInfo throws NotImplementedError as soon as it is
 * called, so callers get a synchronous exception rather than an error emitted by a Single.
 */
package account.remote

import app.section.account.AccountInfoProvider
import app.session.SessionProvider
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo

class StubAccountInfoRepository(
    private val sessionProvider: SessionProvider
) : AccountInfoProvider {

    override fun getAccountInfo(account: Account): Single<MesAccountInfo> {
        TODO()
    }
}
