/*
 * Declares the operations behind adding an account as RxJava streams: loading the account to add
 * and its forms, validating one attribute's value, loading form values, submitting, and reading
 * the result.
 */
package app.account.add

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.user.AccountToAdd
import ru.valledex.lkkcomu.domain.entity.account.AccountFormsAndElements
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

interface AccountAddRepository {

    val description: String?

    fun loadAccountsToAdd(): Single<AccountToAdd>

    fun observeResult(): Single<AccountAddResult>

    fun validateAttribute(attribute: Attribute, attributeValue: String): Completable

    fun loadFormValues(): Single<Pair<String, String?>>

    fun submit(): Completable

    fun observeForms(): Observable<AccountFormsAndElements>
}
