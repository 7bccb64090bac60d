/*
 * Checks visible attributes and completes when none fail; otherwise it errors with a
 * DataValidationException that holds one line per failure and the ValidationStep from the pair.
 * The check is deferred until subscription. It sets isErrorEnabled on each attribute, so it
 * changes the caller's own objects rather than copies.
 */
package app.domain.section

import app.client.core.domain.Converter
import app.account.validation.ValidationStep
import io.reactivex.Completable
import io.reactivex.CompletableSource
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class AttributeErrorValidator : Converter<Pair<List<Attribute>, ValidationStep>, Completable> {
    override fun validate(params: Pair<List<Attribute>, ValidationStep>): Completable = Completable.defer {
        validateAttributes(params)
    }

    private fun validateAttributes(params: Pair<List<Attribute>, ValidationStep>): CompletableSource {
        val errors = StringBuilder("")
        val attributes = params.first.toMutableList()

        // An empty optional visible attribute is skipped
        run validation@{
            attributes.forEach {
                it.isErrorEnabled = true
                if (it.isPrVisible
                        && (it.isEmptyOrNull || !it.isRegexValid()
                                || (it.isFioDomain && !Attribute.isFioValid(it.value)))) {
                    when {
                        it.isEmptyOrNull -> {
                            if (!it.isPrRequired)
                                return@forEach
                            errors.append("Поле \"0\$\" не заполнено".replace("0\$", it.nmAttribute
                                    ?: ""))
                            if (!it.isPrRequired)
                                return@validation
                        }
                        it.isFioDomain && !Attribute.isFioValid(it.value) ->
                            if (!errors.contains(it.nmRegexpError ?: ""))
                                errors.append(it.nmRegexpError ?: "")
                        // This branch is reached only when a non-empty value fails its regex but
                        // passes the FIO check; e-mail fields with invalid letters get this fixed
                        // text instead of nmRegexpError.
                        it.isEmailDomain && !Attribute.isEmailContainsValidLetters(it.value) ->
                            errors.append("Некорректный e-mail")
                        else ->
                            errors.append(it.nmRegexpError ?: "")
                    }
                    // The newline is added even after an empty message, so a failure with no text
                    // still makes errors non-empty and the result an error.
                    errors.append("\n")
                }
            }
        }

        if (errors.isEmpty()) {
            return Completable.complete()
        }

        return Completable.error(DataValidationException(errors.toString(), params.second))
    }
}
