package app.account.add

import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
import io.reactivex.Single as u
import ru.valledex.lkkcomu.data.api.model.response.user.AccountToAdd
import ru.valledex.lkkcomu.domain.entity.account.AccountFormsAndElements
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

interface AccountAddRepository {

    /**
     * Nullable, so callers must handle a missing description.
     */
    val description: String?

    fun loadAccountsToAdd(): u<AccountToAdd>

    /**
     * The add result comes from here, not from submit.
     */
    fun observeResult(): u<AccountAddResult>

    fun validateAttribute(attribute: Attribute, attributeValue: String): b_2

    fun loadFormValues(): u<Pair<String, String?>>

    fun submit(): b_2

    fun observeForms(): l_2<AccountFormsAndElements>
}
