package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.Attribute
import ru.valledex.lkkcomu.data.api.model.response.profile.PersonalInfoChange
import ru.valledex.lkkcomu.data.api.model.response.question.AttributeResponse
import ru.valledex.lkkcomu.data.api.model.response.question.BooleanAttributeResponse
import ru.valledex.lkkcomu.data.api.model.response.question.DateAttributeResponse
import ru.valledex.lkkcomu.data.api.model.response.question.DictAttributeResponse
import ru.valledex.lkkcomu.data.api.model.response.question.DictResponse
import ru.valledex.lkkcomu.data.api.model.response.question.DocumentResponse
import ru.valledex.lkkcomu.data.api.model.response.question.TextAttributeResponse
import ru.valledex.lkkcomu.domain.entity.question.BooleanAttribute
import ru.valledex.lkkcomu.domain.entity.question.DateAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictValue
import ru.valledex.lkkcomu.domain.entity.question.Document
import ru.valledex.lkkcomu.domain.entity.question.MultipleValAttribute
import ru.valledex.lkkcomu.domain.entity.question.TextAttribute
import ru.valledex.lkkcomu.model.utils.QueryMapper
import ru.valledex.lkkcomu.domain.entity.question.Attribute as DomainAttribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute as QuestionAttribute

/**
 * Wraps the attributes in a fresh PersonalInfoChange and lets QueryMapper turn it into a map. That
 * result is then copied into a new HashMap with nullable values.
 */
fun toQueryMap(outputAttrs: List<Attribute>): HashMap<String, String?> {
    return PersonalInfoChange()
        .apply { attributes = outputAttrs }
        .let { HashMap<String, String?>(QueryMapper(it).toHashMap()) }
}

fun AttributeResponse.toDomainAttribute(): DomainAttribute {
    // "bigint" and "text" share one path, while "boolean" and "date" each have their own. Any
    // other type name throws IllegalStateException. In every branch, a null nmAttribute or
    // nmColumnName becomes an empty string.
    return when (nmAttrType) {
        "bigint", "text" -> {
            // The dictionary flag is checked before prMultipleVals, so a dictionary attribute that
            // also allows multiple values still becomes a DictAttribute. The response must be a
            // DictAttributeResponse, or the cast throws ClassCastException. Entries are sorted by
            // kdDict, so codes 3, 1, 2 come out as 1, 2, 3.
            if (prDict) this
                .run { this as DictAttributeResponse }
                .vlDict
                .asSequence()
                .sortedBy { it.kdDict }
                .map(DictResponseToValueMapper)
                .toList()
                .let { dictList ->
                    DictAttribute(
                        vlDict = dictList,
                        nmAttribute = this.nmAttribute ?: "",
                        prRequired = this.prRequired,
                        prMultipleVals = this.prMultipleVals,
                        nmColumnName = this.nmColumnName ?: "",
                        nmAttrType = nmAttrType
                    )
                } else if (this.prMultipleVals) this
                    .run { this as TextAttributeResponse }
                    .let {
                        // Starts with empty string and boolean lists. A null field size becomes 0,
                        // and a null regex or mask becomes an empty string.
                        MultipleValAttribute(
                            vlStrings = arrayListOf(),
                            vlBooleans = arrayListOf(),
                            nnFieldSize = it.nnFieldSize ?: 0,
                            nmFormatRegExp = it.nmFormatRegExp ?: "",
                            nmInputMask = it.nmInputMask ?: "",
                            nmAttribute = this.nmAttribute ?: "",
                            prRequired = this.prRequired,
                            prMultipleVals = this.prMultipleVals,
                            nmColumnName = this.nmColumnName ?: "",
                            nmAttrType = nmAttrType
                        )
                    } else this
                    .run { this as TextAttributeResponse }
                    .let {
                        // Uses the same defaults as the multiple-value case but without the value
                        // lists. The response must be a TextAttributeResponse.
                        TextAttribute(
                            nnFieldSize = it.nnFieldSize ?: 0,
                            nmFormatRegExp = it.nmFormatRegExp ?: "",
                            nmInputMask = it.nmInputMask ?: "",
                            nmAttribute = this.nmAttribute ?: "",
                            prRequired = this.prRequired,
                            prMultipleVals = this.prMultipleVals,
                            nmColumnName = this.nmColumnName ?: "",
                            nmAttrType = nmAttrType
                        )
                    }
        }
        "boolean" -> {
            // The cast only checks the subtype, only the shared fields are copied, and nmAttrType
            // is not passed on.
            this.run { this as BooleanAttributeResponse }
                .let {
                    BooleanAttribute(
                        nmAttribute = this.nmAttribute ?: "",
                        prRequired = this.prRequired,
                        prMultipleVals = this.prMultipleVals,
                        nmColumnName = this.nmColumnName ?: ""
                    )
                }
        }
        "date" -> {
            // As with booleans, only the shared fields are copied, but here nmAttrType is kept.
            this.run { this as DateAttributeResponse }
                .let {
                    DateAttribute(
                        nmAttribute = this.nmAttribute ?: "",
                        prRequired = this.prRequired,
                        prMultipleVals = this.prMultipleVals,
                        nmColumnName = this.nmColumnName ?: "",
                        nmAttrType = nmAttrType
                    )
                }
        }
        else -> throw IllegalStateException("Unknown attribute type: $nmAttrType")
    }
}

fun DocumentResponse.toDocument(): Document {
    return Document(
        idDocType = idDocType,
        prRequired = prRequired
    )
}

fun List<QuestionAttribute>.toAttributes(): List<Attribute> {
    return map { it.toAttribute() }
}

fun QuestionAttribute.toAttribute(): Attribute {
    return Attribute(
        nmColumn = nmColumn,
        value = value,
        kdEntity = kdEntity
    )
}

/**
 * A stateless function object that the dictionary pipeline uses to copy each entry's name and
 * code.
 */
private object DictResponseToValueMapper : (DictResponse) -> DictValue {
    override fun invoke(it: DictResponse): DictValue {
        return DictValue(
            nmDict = it.nmDict,
            kdDict = it.kdDict
        )
    }
}
