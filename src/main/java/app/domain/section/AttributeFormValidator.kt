/*
 * Checks the required attributes of a list inside a deferred Single and emits a copy of the list.
 * In that copy, failing required entries, and every required entry that has a regex, are replaced
 * by copies with isErrorEnabled set. Any failure instead emits a DataValidationException with the
 * step from the pair and the distinct regex messages, one per line.
 */
package app.domain.section

import app.client.core.domain.Converter
import app.account.validation.ValidationStep
import io.reactivex.Single
import io.reactivex.SingleSource
import ru.valledex.lkkcomu.domain.exceptions.DataValidationException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class AttributeFormValidator : Converter<Pair<List<Attribute>, ValidationStep>, Single<List<Attribute>>> {

    override fun validate(params: Pair<List<Attribute>, ValidationStep>): Single<List<Attribute>> =
            Single.defer { validateAttributes(params) }

    companion object {

        fun validateAttributes(params: Pair<List<Attribute>, ValidationStep>): SingleSource<List<Attribute>> {
            var result = true
            val errors = StringBuilder()

            val attributes = params.first.toMutableList()

            for ((i, attribute) in attributes.withIndex()) {
                if (attribute.isPrRequired) {
                    val regexError = attribute.nmRegexpError

                    // Without a regex only emptiness is checked, and a failure here adds no
                    // message, so the exception text can be empty.
                    if (attribute.nmRegexp == null) {
                        if (attribute.value.isNullOrEmpty()) {
                            result = false
                            attributes[i] = attribute.copy(isErrorEnabled = true)
                        }
                        continue
                    }

                    // matches() requires the whole value to fit the pattern; a null value fails
                    // before the regex is used.
                    if (attribute.value == null || !attribute.getFormattedRegex()!!
                                    .matches(attribute.value!!)) {
                        appendError(errors, regexError)
                        attributes[i] = attribute.copy(isErrorEnabled = true)
                        result = false
                    } else {
                        attributes[i] = attribute.copy(isErrorEnabled = true)
                    }
                }
            }

            // Drops the newline that appendError puts after the last message, so two failing
            // messages give exactly two lines with no trailing break.
            val validationMessage = errors.lastOrNull()?.takeIf { it == '\n' }?.let {
                errors.substring(0, errors.length - 1) //Remove last '\n' character
            } ?: errors.toString()

            return if (result)
                Single.just(attributes)
            else Single.error(
                    DataValidationException(validationMessage,
                    params.second))
        }


        private fun appendError(errors: StringBuilder, toAppend: String?) {
            // Skips null or empty text and any text already present, ignoring case, so a regex
            // error shared by several attributes appears once.
            if (!toAppend.isNullOrEmpty() && !errors.contains(toAppend, true)) {
                errors.append(toAppend)
                errors.append('\n')
            }
        }
    }
}
