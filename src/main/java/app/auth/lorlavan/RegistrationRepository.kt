package app.auth.lorlavan

import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.auth.User
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Интерфейс, отвечающий за получение необходимых данных для регистрации. Так же используется для отправки данных
 * регистрации.
 */
interface RegistrationRepository {

    /**
     * Список форм, необходимых для заполнения
     * @return [Single] [List] [Attribute]
     */
    val attributes: Single<List<Attribute>>

    /**
     * UI элементы, необходимые для регистрации
     * @return [Single] [List] [Element]
     */
    val uiElements: Single<List<Element>>

    /**
     * Метод для регистрации пользователя.
     * @return [Single] [Datum]
     */
    fun register(user: User, attributes: List<Attribute>, elements: List<Element>): Single<Datum>
}
