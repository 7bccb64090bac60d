package app.section.account

import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.account_information.mes.MesAccountInfo

/**
 * Интерфейс провайдера для получения данных лицевого счета
 */
interface AccountInfoProvider {

    /**
     * Получение данных лицевого счета
     *
     * @param account Лицевой счет
     * @return мульти выборка данных лицевого счета
     */
    fun getAccountInfo(account: Account): Single<MesAccountInfo>
}
