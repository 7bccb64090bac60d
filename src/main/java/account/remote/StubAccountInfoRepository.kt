package account.remote

import app.section.account.AccountInfoProvider
import app.session.SessionProvider
import io.reactivex.Single as u
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo

class StubAccountInfoRepository(
    private val sessionProvider: SessionProvider
) : AccountInfoProvider {

    override fun getAccountInfo(account: Account): u<MesAccountInfo> {
        TODO()
    }
}
