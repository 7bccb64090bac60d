/*
 * Declares the question feature's data calls: element and attribute lists, answer read and save,
 * and the question list. Each is an RxJava Single.
 */
package app.subscription

import io.reactivex.Single
import ru.valledex.lkkcomu.domain.entity.ls.LsQuestionEntity
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

interface LsRepository {

    fun getElements(): Single<List<Element>>

    fun getAttributes(): Single<List<Attribute>>

    fun saveLsAnswer(serviceContractId: String, templateUslovId: String, result: String): Single<String>

    fun getLsAnswer(idServ: String): Single<String>

    fun getLsQuestions(serviceId: String): Single<List<LsQuestionEntity>>

}
