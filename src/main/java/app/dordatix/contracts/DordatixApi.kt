package app.dordatix.contracts

import io.reactivex.Single
import java.io.File
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetClearFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmAcceptDocResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetCrmRegPowerSupplyTempLsResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetDelFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.PowerSupplyInfoVisibilityResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.SendFilePowerResponse
import ru.valledex.lkkcomu.domain.entity.catalog.Provider
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.AddedFile
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocument
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.MessageRead

/**
 * Запросы к серверу для работы с разделом 'Энергоснабжение'.
 */

interface DordatixApi {

    /**
     * Получение списка энегроснабжающих организаций
     *
     * @return Мульти выборка списка организаций
     */
    fun getProviders(): Single<List<Provider>>

    /**
     * Отправка файла из сообщения на сервер.
     *
     * @param messageId Идентификатор сообщения
     * @return Мульти выборка SendFilePowerResponse
     */
    fun sendFile(messageId: Long): Single<SendFilePowerResponse>

    /**
     * Получение файла, прикрипленного к сообщению.
     *
     * @param fileId Идентификатор файла
     * @return Мульти выборка GetClearFilePowerResponse
     */
    fun getClearFile(fileId: Long): Single<GetClearFilePowerResponse>

    /**
     * Регистрация временного лицевого счета.
     *
     * @param tempLs Временный лицевой счет
     * @param kdUtility Код энергоснабжающей организации
     * @return Мульти выборка GetCrmRegPowerSupplyTempLsResponse
     */
    fun getTempLsRegistration(tempLs: Long, kdUtility: String): Single<GetCrmRegPowerSupplyTempLsResponse>

    /**
     * Получение списка обращений.
     *
     * @return Мульти выборка списка обращений
     */
    fun getApplications(tempLsFrom: String, tempLsTo: String): Single<List<DordatixApplication>>

    /**
     * Получение списка сообщений по обращению.
     *
     * @param tempLs Временный лицевой счет
     * @return Мульти выборка списка сообщений
     */
    fun getMessages(tempLs: Long, kdNews: Long): Single<List<MessageRead>>

    /**
     * Прикрепление файла к обращению.
     *
     * @param kdNews Код обращения
     * @return Мульти выборка AddedFile
     */
    fun uploadFile(kdNews: Long, file: File): Single<AddedFile>

    /**
     * Удаление файла.
     *
     * @param kdAtt Код файла
     * @return Мульти выборка GetDelFilePowerResponse
     */
    fun getDeleteFile(kdAtt: String): Single<GetDelFilePowerResponse>

    /**
     * Получение принятого приложения удаленного пользователя.
     *
     * @param kdNews Код обращения
     * @return Мульти выборка GetCrmAcceptDocResponse
     */
    fun getAcceptedDocument(kdNews: Long): Single<GetCrmAcceptDocResponse>

    /**
     * Получение информации о статусе видимости введенной услуги.
     *
     * @return Мульти выборка PowerSupplyInfoVisibilityResponse
     */
    fun getVisibilityInfo(): Single<PowerSupplyInfoVisibilityResponse>

    /**
     * Прикрепление документа к сообщению.
     *
     * @param messageId Идентификатор сообщения
     * @param document Документ
     * @param queueId Номер очереди
     */
    fun attachDocument(messageId: Long, document: DordatixDocument, queueId: Long)

}
